package ride.creation.bottomsheet;

import app.booking.dates.ActiveRideScreen;

import Gh.e_2;
import Gh.i_2;

/**
 * Each get() builds a new content from the provider's current ActiveRideScreen. Nothing is cached.
 */
public final class PresenterFactory implements e_2 {
    private final i_2 provider;

    public PresenterFactory(i_2 provider) {
        this.provider = provider;
    }

    public static PresenterFactory create(i_2 provider) {
        return new PresenterFactory(provider);
    }

    public static PrebookingTimeSelectionContent newInstance(ActiveRideScreen activeRideScreen) {
        return new PrebookingTimeSelectionContent(activeRideScreen);
    }

    @Override
    public PrebookingTimeSelectionContent get() {
        // The cast fails if the provider yields something other than an ActiveRideScreen.
        return newInstance((ActiveRideScreen) this.provider.get());
    }
}
