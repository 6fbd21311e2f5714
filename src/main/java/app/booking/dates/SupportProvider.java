/*
 * Dagger factory for OfferSummaryState: each get call fetches the CompositeKnot from its single
 * provider and constructs a new state object through newInstance, which can also be called
 * directly.
 */
package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import de.halfbit.knot3.CompositeKnot;

public final class SupportProvider implements Factory<OfferSummaryState> {
    private final Provider<CompositeKnot> repositoryProvider;

    public SupportProvider(Provider<CompositeKnot> provider) {
        this.repositoryProvider = provider;
    }

    public static SupportProvider create(Provider<CompositeKnot> provider) {
        return new SupportProvider(provider);
    }

    public static OfferSummaryState newInstance(CompositeKnot knot) {
        return new OfferSummaryState(knot);
    }

    @Override
    public OfferSummaryState get() {
        return newInstance((CompositeKnot) this.repositoryProvider.get());
    }
}
