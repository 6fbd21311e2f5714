package ride.creation.bottomsheet;

import app.booking.model.BookingModel;

import Gh.e_2;
import Gh.i_2;

/**
 * Each get() builds a new content from the current BookingModel. Nothing is cached.
 */
public final class PriceFactory implements e_2 {
    private final i_2 provider;

    public PriceFactory(i_2 provider) {
        this.provider = provider;
    }

    public static PriceFactory create(i_2 provider) {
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
