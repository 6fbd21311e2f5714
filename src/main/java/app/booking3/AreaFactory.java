/*
 * Dagger factory that builds a new BookingTimeLabelFormatter on every get, asking the provider for
 * the TimeFormatter each time; whether that formatter is shared is up to its own binding.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.time.TimeFormatter;

public final class AreaFactory implements Factory<BookingTimeLabelFormatter> {
    private final Provider<TimeFormatter> provider;

    /**
     * The raw Provider is stored unchecked; a wrong binding fails at the cast in get.
     */
    public AreaFactory(Provider provider) {
        this.provider = provider;
    }

    public static AreaFactory create(Provider provider) {
        return new AreaFactory(provider);
    }

    public static BookingTimeLabelFormatter newInstance(TimeFormatter timeFormatter) {
        return new BookingTimeLabelFormatter(timeFormatter);
    }

    @Override
    public BookingTimeLabelFormatter get() {
        return newInstance((TimeFormatter) this.provider.get());
    }
}
