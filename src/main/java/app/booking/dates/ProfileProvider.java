/*
 * Dagger factory for AnalyticsEventType, built from a SuspendIndexedLookup and a
 * SnackbarEventQueue. Each get call reads both providers and constructs a new instance through
 * newInstance.
 */
package app.booking.dates;

import app.event.SnackbarEventQueue;
import dagger.internal.Factory;
import dagger.internal.Provider;
import app.booking3.SuspendIndexedLookup;

public final class ProfileProvider implements Factory<AnalyticsEventType> {
    private final Provider<SuspendIndexedLookup> repositoryProvider;
    private final Provider<SnackbarEventQueue> clockProvider;

    public ProfileProvider(Provider<SuspendIndexedLookup> provider, Provider<SnackbarEventQueue> provider2) {
        this.repositoryProvider = provider;
        this.clockProvider = provider2;
    }

    public static ProfileProvider create(Provider<SuspendIndexedLookup> provider, Provider<SnackbarEventQueue> provider2) {
        return new ProfileProvider(provider, provider2);
    }

    public static AnalyticsEventType newInstance(SuspendIndexedLookup suspendIndexedLookup, SnackbarEventQueue snackbarEventQueue) {
        return new AnalyticsEventType(suspendIndexedLookup, snackbarEventQueue);
    }

    @Override
    public AnalyticsEventType get() {
        // repositoryProvider supplies the SuspendIndexedLookup and clockProvider the queue; this
        // order must match the AnalyticsEventType constructor.
        return newInstance((SuspendIndexedLookup) this.repositoryProvider.get(), (SnackbarEventQueue) this.clockProvider.get());
    }
}
