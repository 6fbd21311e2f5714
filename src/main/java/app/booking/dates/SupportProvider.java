package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.knot.Knot;

/**
 * Dagger factory for OfferSummaryState. Each get() creates a new state object from the supplied
 * Knot.
 */
public final class SupportProvider implements Factory<OfferSummaryState> {
    private final Provider<Knot> repositoryProvider;

    public SupportProvider(Provider<Knot> provider) {
        this.repositoryProvider = provider;
    }

    public static SupportProvider create(Provider<Knot> provider) {
        return new SupportProvider(provider);
    }

    public static OfferSummaryState newInstance(Knot knot) {
        return new OfferSummaryState(knot);
    }

    @Override
    public OfferSummaryState get() {
        return newInstance((Knot) this.repositoryProvider.get());
    }
}
