/*
 * Supplies TimeSelectionBottomSheetContent to Dagger, built around the ProgressScreen that the
 * held Provider returns.
 */
package ride.creation.bottomsheet;

import app.booking.dates.ProgressScreen;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TimeSelectionFactory implements Factory {
    private final Provider provider;

    public TimeSelectionFactory(Provider provider) {
        this.provider = provider;
    }

    public static TimeSelectionFactory create(Provider provider) {
        return new TimeSelectionFactory(provider);
    }

    public static TimeSelectionBottomSheetContent newInstance(ProgressScreen progressScreen) {
        return new TimeSelectionBottomSheetContent(progressScreen);
    }

    @Override
    public TimeSelectionBottomSheetContent get() {
        // Creates a new content on every call and caches nothing; the cast throws if the provider
        // returns another type.
        return newInstance((ProgressScreen) this.provider.get());
    }
}
