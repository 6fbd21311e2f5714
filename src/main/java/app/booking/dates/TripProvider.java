/*
 * Dagger factory for Trip from a CompositeKnot and an OfferCalculator; each get call reads both
 * providers and constructs a new Trip through newInstance.
 */
package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import de.halfbit.knot3.CompositeKnot;
import app.booking3.OfferCalculator;

public final class TripProvider implements Factory<Trip> {
    private final Provider<CompositeKnot> repositoryProvider;
    private final Provider<OfferCalculator> stopProvider;

    public TripProvider(Provider<CompositeKnot> provider, Provider<OfferCalculator> provider2) {
        this.repositoryProvider = provider;
        this.stopProvider = provider2;
    }

    public static TripProvider create(Provider<CompositeKnot> provider, Provider<OfferCalculator> provider2) {
        return new TripProvider(provider, provider2);
    }

    public static Trip newInstance(CompositeKnot knot, OfferCalculator offerCalculator) {
        return new Trip(knot, offerCalculator);
    }

    @Override
    public Trip get() {
        // stopProvider supplies the OfferCalculator; the order must follow the Trip constructor,
        // knot first.
        return newInstance((CompositeKnot) this.repositoryProvider.get(), (OfferCalculator) this.stopProvider.get());
    }
}
