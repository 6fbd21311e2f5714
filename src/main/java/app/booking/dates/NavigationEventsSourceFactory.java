package app.booking.dates;

/**
 * Every get() builds a new NavigationEventsSource around whatever queue the provider currently
 * returns.
 */
public final class NavigationEventsSourceFactory implements di.Factory {
    private final di.Provider provider;

    public NavigationEventsSourceFactory(di.Provider provider) {
        this.provider = provider;
    }

    public static NavigationEventsSourceFactory create(di.Provider provider) {
        return new NavigationEventsSourceFactory(provider);
    }

    public static NavigationEventsSource createInstance(snackbar.SnackbarEventQueue snackbarEventQueue) {
        return new NavigationEventsSource(snackbarEventQueue);
    }

    @Override
    public NavigationEventsSource get() {
        return createInstance((snackbar.SnackbarEventQueue) provider.get());
    }
}
