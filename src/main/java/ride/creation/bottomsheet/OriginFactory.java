package ride.creation.bottomsheet;

import app.booking.dates.ScreenController2;

import Gh.e_2;
import Gh.i_2;

/**
 * Each get() builds a new content from the provider's current ScreenController2. Nothing is
 * cached.
 */
public final class OriginFactory implements e_2 {
    private final i_2 provider;

    public OriginFactory(i_2 provider) {
        this.provider = provider;
    }

    public static OriginFactory create(i_2 provider) {
        return new OriginFactory(provider);
    }

    public static OptionsBottomSheetContent newInstance(ScreenController2 screenController2) {
        return new OptionsBottomSheetContent(screenController2);
    }

    @Override
    public OptionsBottomSheetContent get() {
        // The cast fails if the provider yields something other than a ScreenController2.
        return newInstance((ScreenController2) this.provider.get());
    }
}
