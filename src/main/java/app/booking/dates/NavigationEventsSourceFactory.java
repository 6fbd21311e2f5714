/*
 * Builds a new NavigationEventsSource for Dagger on each get() from the SnackbarEventQueue its
 * single provider supplies.
 */
package app.booking.dates;

public final class NavigationEventsSourceFactory implements dagger.internal.Factory {
    private final dagger.internal.Provider provider;

    public NavigationEventsSourceFactory(dagger.internal.Provider provider) {
        this.provider = provider;
    }

    public static NavigationEventsSourceFactory create(dagger.internal.Provider provider) {
        return new NavigationEventsSourceFactory(provider);
    }

    public static NavigationEventsSource createInstance(app.event.SnackbarEventQueue snackbarEventQueue) {
        return new NavigationEventsSource(snackbarEventQueue);
    }

    @Override
    public NavigationEventsSource get() {
        // The cast throws ClassCastException if the provider yields anything other than a
        // SnackbarEventQueue.
        return createInstance((app.event.SnackbarEventQueue) provider.get());
    }
}
