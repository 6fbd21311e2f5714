/*
 * Supplies OffersBottomSheetContent to Dagger, building each one around the TimelineScreen the
 * held Provider returns.
 */
package ride.creation.bottomsheet;


import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DisplayFactory implements Factory {
    private final Provider provider;

    public DisplayFactory(Provider provider) {
        this.provider = provider;
    }

    public static DisplayFactory create(Provider provider) {
        return new DisplayFactory(provider);
    }

    public static OffersBottomSheetContent newInstance(TimelineScreen timelineScreen) {
        return new OffersBottomSheetContent(timelineScreen);
    }

    @Override
    public OffersBottomSheetContent get() {
        // A new content object is built on every call, and the cast fails for any other type.
        return newInstance((TimelineScreen) this.provider.get());
    }
}
