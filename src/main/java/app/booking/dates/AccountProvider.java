/*
 * Dagger factory that builds an OfferPresenter from four injected providers: a CompositeKnot, an
 * AddressFormatter, a FormatMoneyAction and a TimeFormatter. create wraps the providers, and each
 * get call pulls one value from every provider and passes them to newInstance, so every call
 * yields a new OfferPresenter. newInstance can also be called directly with ready values.
 */
package app.booking.dates;

import dagger.internal.Factory;
import dagger.internal.Provider;
import de.halfbit.knot3.CompositeKnot;
import app.formatting.AddressFormatter;
import app.payment3.FormatMoneyAction;
import app.time.TimeFormatter;

public final class AccountProvider implements Factory<OfferPresenter> {
    private final Provider<CompositeKnot> repositoryProvider;
    private final Provider<AddressFormatter> configProvider;
    private final Provider<FormatMoneyAction> clockProvider;
    private final Provider<TimeFormatter> tokenProvider;

    public AccountProvider(Provider<CompositeKnot> provider, Provider<AddressFormatter> provider2, Provider<FormatMoneyAction> provider3, Provider<TimeFormatter> provider4) {
        this.repositoryProvider = provider;
        this.configProvider = provider2;
        this.clockProvider = provider3;
        this.tokenProvider = provider4;
    }

    public static AccountProvider create(Provider<CompositeKnot> provider, Provider<AddressFormatter> provider2, Provider<FormatMoneyAction> provider3, Provider<TimeFormatter> provider4) {
        return new AccountProvider(provider, provider2, provider3, provider4);
    }

    public static OfferPresenter newInstance(CompositeKnot knot, AddressFormatter addressFormatter, FormatMoneyAction formatMoneyAction, TimeFormatter timeFormatter) {
        return new OfferPresenter(knot, addressFormatter, formatMoneyAction, timeFormatter);
    }

    @Override
    public OfferPresenter get() {
        // Argument order must match the OfferPresenter constructor; the field names do not match
        // the values they supply, so configProvider yields the AddressFormatter, clockProvider the
        // FormatMoneyAction and tokenProvider the TimeFormatter.
        return newInstance((CompositeKnot) this.repositoryProvider.get(), (AddressFormatter) this.configProvider.get(), (FormatMoneyAction) this.clockProvider.get(), (TimeFormatter) this.tokenProvider.get());
    }
}
