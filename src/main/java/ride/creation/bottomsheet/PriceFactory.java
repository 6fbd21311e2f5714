package ride.creation.bottomsheet;

import app.booking.model.BookingModel;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Each get() builds a new content from the current BookingModel. Nothing is cached.
 */
public final class PriceFactory implements Factory {
    private final Provider provider;

    public PriceFactory(Provider provider) {
        this.provider = provider;
    }

    public static PriceFactory create(Provider provider) {
        return new PriceFactory(provider);
    }

    public static BookingBottomSheetContent newInstance(BookingModel bookingModel) {
        return new BookingBottomSheetContent(bookingModel);
    }

    @Override
    public BookingBottomSheetContent get() {
        // The cast fails if the provider yields something other than a BookingModel.
        return newInstance((BookingModel) this.provider.get());
    }
}
