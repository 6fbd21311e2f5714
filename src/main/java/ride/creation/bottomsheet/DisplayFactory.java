package ride.creation.bottomsheet;

import app.booking.dates.TimelineScreen;

import Gh.e_2;
import Gh.i_2;

/**
 * Each get() builds a new content from the current TimelineScreen. Nothing is cached.
 */
public final class DisplayFactory implements e_2 {
    private final i_2 provider;

    public DisplayFactory(i_2 provider) {
        this.provider = provider;
    }

    public static DisplayFactory create(i_2 provider) {
        return new DisplayFactory(provider);
    }

    public static OffersBottomSheetContent newInstance(TimelineScreen timelineScreen) {
        return new OffersBottomSheetContent(timelineScreen);
    }

    @Override
    public OffersBottomSheetContent get() {
        // The cast fails if the provider yields something other than a TimelineScreen.
        return newInstance((TimelineScreen) this.provider.get());
    }
}
