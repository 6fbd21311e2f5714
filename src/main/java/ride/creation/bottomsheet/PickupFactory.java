package ride.creation.bottomsheet;

import app.booking.dates.ScreenController;

import Gh.e_2;
import Gh.i_2;

/**
 * Each get() builds a new content from the provider's current ScreenController. Nothing is cached.
 */
public final class PickupFactory implements e_2 {
    private final i_2 provider;

    public PickupFactory(i_2 provider) {
        this.provider = provider;
    }

    public static PickupFactory create(i_2 provider) {
        return new PickupFactory(provider);
    }

    public static FixedStationBottomSheetContent newInstance(ScreenController screenController) {
        return new FixedStationBottomSheetContent(screenController);
    }

    @Override
    public FixedStationBottomSheetContent get() {
        // The cast fails if the provider yields something other than a ScreenController.
        return newInstance((ScreenController) this.provider.get());
    }
}
