/*
 * Supplies FixedStationBottomSheetContent to Dagger, built around the ScreenController that the
 * held Provider returns.
 */
package ride.creation.bottomsheet;

import app.booking.dates.ScreenController;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PickupFactory implements Factory {
    private final Provider provider;

    public PickupFactory(Provider provider) {
        this.provider = provider;
    }

    public static PickupFactory create(Provider provider) {
        return new PickupFactory(provider);
    }

    public static FixedStationBottomSheetContent newInstance(ScreenController screenController) {
        return new FixedStationBottomSheetContent(screenController);
    }

    @Override
    public FixedStationBottomSheetContent get() {
        // Creates a new content on every call, and the cast throws if the provider returns another
        // type.
        return newInstance((ScreenController) this.provider.get());
    }
}
