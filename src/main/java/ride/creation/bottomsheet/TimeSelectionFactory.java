package ride.creation.bottomsheet;

import app.booking.dates.ProgressScreen;

import Gh.e_2;
import Gh.i_2;

/**
 * Each get() builds a new content from the provider's current ProgressScreen. Nothing is cached.
 */
public final class TimeSelectionFactory implements e_2 {
    private final i_2 provider;

    public TimeSelectionFactory(i_2 provider) {
        this.provider = provider;
    }

    public static TimeSelectionFactory create(i_2 provider) {
        return new TimeSelectionFactory(provider);
    }

    public static TimeSelectionBottomSheetContent newInstance(ProgressScreen progressScreen) {
        return new TimeSelectionBottomSheetContent(progressScreen);
    }

    @Override
    public TimeSelectionBottomSheetContent get() {
        // The cast fails if the provider yields something other than a ProgressScreen.
        return newInstance((ProgressScreen) this.provider.get());
    }
}
