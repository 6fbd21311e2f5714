/*
 * Dagger factory that builds a new BookingTimeClassifier on each get, around the TimeProvider2 its
 * provider returns.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.time.TimeProvider2;

public final class VehicleFactory implements Factory<BookingTimeClassifier> {
    private final Provider<TimeProvider2> provider;

    /**
     * The raw Provider is kept unchecked; a wrong binding fails at the cast in get.
     */
    public VehicleFactory(Provider provider) {
        this.provider = provider;
    }

    public static VehicleFactory create(Provider provider) {
        return new VehicleFactory(provider);
    }

    public static BookingTimeClassifier newInstance(TimeProvider2 timeProvider) {
        return new BookingTimeClassifier(timeProvider);
    }

    @Override
    public BookingTimeClassifier get() {
        return newInstance((TimeProvider2) this.provider.get());
    }
}
