package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.knot.Knot;
import app.booking3.OfferCalculator;

/**
 * Dagger factory for Trip. No caching, so each get() builds a new Trip.
 */
public final class TripProvider implements Factory<Trip> {
    private final Provider<Knot> repositoryProvider;
    private final Provider<OfferCalculator> stopProvider;

    public TripProvider(Provider<Knot> provider, Provider<OfferCalculator> provider2) {
        this.repositoryProvider = provider;
        this.stopProvider = provider2;
    }

    public static TripProvider create(Provider<Knot> provider, Provider<OfferCalculator> provider2) {
        return new TripProvider(provider, provider2);
    }

    /**
     * Argument order must match Trip's constructor: Knot, then OfferCalculator.
     */
    public static Trip newInstance(Knot knot, OfferCalculator offerCalculator) {
        return new Trip(knot, offerCalculator);
    }

    @Override
    public Trip get() {
        return newInstance((Knot) this.repositoryProvider.get(), (OfferCalculator) this.stopProvider.get());
    }
}
