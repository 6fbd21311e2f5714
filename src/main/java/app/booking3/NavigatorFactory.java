/*
 * Dagger factory that builds a new InquireRideUseCase on each get, around the BookingValidator its
 * provider supplies.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NavigatorFactory implements Factory<InquireRideUseCase> {
    private final Provider<BookingValidator> provider;

    /**
     * The raw Provider is stored unchecked; a wrong binding fails only at the cast in get.
     */
    public NavigatorFactory(Provider provider) {
        this.provider = provider;
    }

    public static NavigatorFactory create(Provider provider) {
        return new NavigatorFactory(provider);
    }

    public static InquireRideUseCase newInstance(BookingValidator bookingValidator) {
        return new InquireRideUseCase(bookingValidator);
    }

    @Override
    public InquireRideUseCase get() {
        return newInstance((BookingValidator) this.provider.get());
    }
}
