package app.home;

public abstract class HomeTitleFactory implements Gh.e_2 {
    /**
     * Reads the title from the config on each call and passes it through Gh.h_2.e.
     */
    public static String getTitle(HomeConfig homeModule) {
        return Gh.h_2.e(homeModule.getTitle());
    }
}
