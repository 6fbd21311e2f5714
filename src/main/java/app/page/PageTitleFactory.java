package app.page;

public abstract class PageTitleFactory implements Gh.e_2 {
    /**
     * Reads the ride id on each call and passes it through Gh.h_2.e before it is used as the
     * title.
     */
    public static String getTitle(RideId pageModule) {
        return Gh.h_2.e(pageModule.getRideId());
    }
}
