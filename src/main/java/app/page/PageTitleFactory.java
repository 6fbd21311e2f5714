/*
 * Returns the RideId's ride id string, throwing NullPointerException when it is null.
 */
package app.page;

public abstract class PageTitleFactory implements dagger.internal.Factory {
    public static String getTitle(RideId pageModule) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(pageModule.getRideId());
    }
}
