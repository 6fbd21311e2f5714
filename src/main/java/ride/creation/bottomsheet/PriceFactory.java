package ride.creation.bottomsheet;

import viewmodel.BookingViewModel;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Each get() builds a new content from the current BookingViewModel. Nothing is cached.
 */
public final class PriceFactory implements Factory {
    private final Provider provider;

    public PriceFactory(Provider provider) {
        this.provider = provider;
    }

    public static PriceFactory create(Provider provider) {
        return new PriceFactory(provider);
    }

    public static BookingBottomSheetContent newInstance(BookingViewModel bookingModel) {
        return new BookingBottomSheetContent(bookingModel);
    }

    @Override
    public BookingBottomSheetContent get() {
        // The cast fails if the provider yields something other than a BookingViewModel.
        return newInstance((BookingViewModel) this.provider.get());
    }
}
