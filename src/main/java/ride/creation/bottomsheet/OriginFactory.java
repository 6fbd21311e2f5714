/*
 * Supplies OptionsBottomSheetContent to Dagger, built around the ScreenController2 that the held
 * Provider returns.
 */
package ride.creation.bottomsheet;

import app.booking.dates.ScreenController2;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OriginFactory implements Factory {
    private final Provider provider;

    public OriginFactory(Provider provider) {
        this.provider = provider;
    }

    public static OriginFactory create(Provider provider) {
        return new OriginFactory(provider);
    }

    public static OptionsBottomSheetContent newInstance(ScreenController2 screenController2) {
        return new OptionsBottomSheetContent(screenController2);
    }

    @Override
    public OptionsBottomSheetContent get() {
        // Builds a new content on every call, and the cast fails if the provider yields another
        // type.
        return newInstance((ScreenController2) this.provider.get());
    }
}
