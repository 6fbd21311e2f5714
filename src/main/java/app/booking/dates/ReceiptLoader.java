/*
 * Dagger factory that builds a StopScreenPresenter from a CompositeKnot, an AreaMatcher and an
 * AddressFormatter. Each get call pulls a value from every provider and constructs a new presenter
 * through newInstance, which can also be called directly with ready values.
 */
package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import de.halfbit.knot3.CompositeKnot;
import app.booking3.AreaMatcher;
import app.formatting.AddressFormatter;

public final class ReceiptLoader implements Factory<StopScreenPresenter> {
    private final Provider<CompositeKnot> repositoryProvider;
    private final Provider<AreaMatcher> configProvider;
    private final Provider<AddressFormatter> tokenProvider;

    public ReceiptLoader(Provider<CompositeKnot> provider, Provider<AreaMatcher> provider2, Provider<AddressFormatter> provider3) {
        this.repositoryProvider = provider;
        this.configProvider = provider2;
        this.tokenProvider = provider3;
    }

    public static ReceiptLoader create(Provider<CompositeKnot> provider, Provider<AreaMatcher> provider2, Provider<AddressFormatter> provider3) {
        return new ReceiptLoader(provider, provider2, provider3);
    }

    public static StopScreenPresenter newInstance(CompositeKnot knot, AreaMatcher areaMatcher, AddressFormatter addressFormatter) {
        return new StopScreenPresenter(knot, areaMatcher, addressFormatter);
    }

    @Override
    public StopScreenPresenter get() {
        // configProvider yields the AreaMatcher and tokenProvider the AddressFormatter; the order
        // must follow the StopScreenPresenter constructor.
        return newInstance((CompositeKnot) this.repositoryProvider.get(), (AreaMatcher) this.configProvider.get(), (AddressFormatter) this.tokenProvider.get());
    }
}
