package app.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class HomeTitleFactory implements Factory {
    /**
     * Reads the title from the config on each call and passes it through
     * Preconditions.checkNotNullFromProvides.
     */
    public static String getTitle(HomeConfig homeModule) {
        return Preconditions.checkNotNullFromProvides(homeModule.getTitle());
    }
}
