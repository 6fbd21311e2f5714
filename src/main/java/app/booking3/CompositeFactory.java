/*
 * Dagger factory for PaymentMethodsLoader, which takes four collaborators: the payment method
 * types action, the payment methods action, the preferred payment method finder and a Preference.
 * Each get asks all four providers in that fixed order and builds a new loader from the results,
 * caching nothing between calls.
 */
package app.booking3;

import dagger.internal.Factory;
import dagger.internal.Provider;
import app.payment3.FindPreferredPaymentMethodAction;
import app.payment3.GetPaymentMethodTypesAction;
import app.payment3.GetPaymentMethodsAction;
import preferences.Preference;

public final class CompositeFactory implements Factory<PaymentMethodsLoader> {
    private final Provider<GetPaymentMethodTypesAction> providerA;
    private final Provider<GetPaymentMethodsAction> providerB;
    private final Provider<FindPreferredPaymentMethodAction> providerC;
    private final Provider<Preference> providerD;

    /**
     * The raw providers are assigned by position to A through D, so create must receive them in
     * the same order as the parameters of newInstance. Swapping two of them compiles but fails at
     * the casts in get.
     */
    public CompositeFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        this.providerA = provider;
        this.providerB = provider2;
        this.providerC = provider3;
        this.providerD = provider4;
    }

    public static CompositeFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
        return new CompositeFactory(provider, provider2, provider3, provider4);
    }

    public static PaymentMethodsLoader newInstance(GetPaymentMethodTypesAction getPaymentMethodTypes, GetPaymentMethodsAction getPaymentMethods, FindPreferredPaymentMethodAction findPreferredPaymentMethod, Preference reminderAcknowledged) {
        return new PaymentMethodsLoader(getPaymentMethodTypes, getPaymentMethods, findPreferredPaymentMethod, reminderAcknowledged);
    }

    @Override
    public PaymentMethodsLoader get() {
        // The casts here are the only type check on the four providers, and a failure in any one
        // of them means no loader is built.
        return newInstance((GetPaymentMethodTypesAction) this.providerA.get(), (GetPaymentMethodsAction) this.providerB.get(), (FindPreferredPaymentMethodAction) this.providerC.get(), (Preference) this.providerD.get());
    }
}
