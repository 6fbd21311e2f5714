/*
 * Dagger factory that wraps the SnackbarEventQueue from its one provider in a new
 * SnackbarEventsProvider on every get().
 */
package app.booking.dates;

import app.event.SnackbarEventQueue;

public final class SingleArgFactory implements dagger.internal.Factory {
    private final dagger.internal.Provider provider;

    public SingleArgFactory(dagger.internal.Provider provider) {
        this.provider = provider;
    }

    public static SingleArgFactory create(dagger.internal.Provider provider) {
        return new SingleArgFactory(provider);
    }

    public static SnackbarEventsProvider createInstance(SnackbarEventQueue queue) {
        return new SnackbarEventsProvider(queue);
    }

    /**
     * Throws ClassCastException if the provider is bound to anything other than a
     * SnackbarEventQueue.
     */
    @Override
    public SnackbarEventsProvider get() {
        return createInstance((SnackbarEventQueue) provider.get());
    }
}
