/*
 * Supplies PrebookingTimeSelectionContent to Dagger, built around the ActiveRideScreen that the
 * held Provider returns.
 */
package ride.creation.bottomsheet;

import app.booking.dates.ActiveRideScreen;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PresenterFactory implements Factory {
    private final Provider provider;

    public PresenterFactory(Provider provider) {
        this.provider = provider;
    }

    public static PresenterFactory create(Provider provider) {
        return new PresenterFactory(provider);
    }

    public static PrebookingTimeSelectionContent newInstance(ActiveRideScreen activeRideScreen) {
        return new PrebookingTimeSelectionContent(activeRideScreen);
    }

    @Override
    public PrebookingTimeSelectionContent get() {
        // Creates a new content on every call, and the cast throws if the provider returns another
        // type.
        return newInstance((ActiveRideScreen) this.provider.get());
    }
}
