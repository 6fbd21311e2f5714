package registration;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.payment3.FindPreferredPaymentMethodAction;
import app.payment3.StreamPaymentMethodsAction;

/**
 * first must supply a StreamPaymentMethodsAction and second a FindPreferredPaymentMethodAction;
 * swapping them fails at the casts in get().
 */
public final class PairUseCaseFactory implements Factory<PreferredPaymentMethodsFilter> {
    private final Provider first;
    private final Provider second;

    public PairUseCaseFactory(Provider first, Provider second) {
        this.first = first;
        this.second = second;
    }

    public static PairUseCaseFactory create(Provider first, Provider second) {
        return new PairUseCaseFactory(first, second);
    }

    public static PreferredPaymentMethodsFilter providePairUseCase(StreamPaymentMethodsAction action,
            FindPreferredPaymentMethodAction preferredAction) {
        return new PreferredPaymentMethodsFilter(action, preferredAction);
    }

    @Override
    public PreferredPaymentMethodsFilter get() {
        // Resolves both providers on every call and builds a new filter each time.
        return providePairUseCase((StreamPaymentMethodsAction) first.get(),
                (FindPreferredPaymentMethodAction) second.get());
    }
}
