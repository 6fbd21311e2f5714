/*
 * Dagger factory that builds a new PaymentsDataLoader on each get. It reads one dependency from
 * each of its three providers: the payment-methods action, the preferred-method action and a
 * suspending action.
 */
package registration;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.payment3.FindPreferredPaymentMethodAction;
import app.payment3.GetPaymentMethodsAction;

public final class CheckoutFactory implements Factory<PaymentsDataLoader> {
    private final Provider first;
    private final Provider second;
    private final Provider third;

    public CheckoutFactory(Provider first, Provider second, Provider third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static CheckoutFactory create(Provider first, Provider second, Provider third) {
        return new CheckoutFactory(first, second, third);
    }

    public static PaymentsDataLoader provideCheckout(GetPaymentMethodsAction action,
            FindPreferredPaymentMethodAction preferredAction, SuspendingAction suspendingAction) {
        return new PaymentsDataLoader(action, preferredAction, suspendingAction);
    }

    @Override
    public PaymentsDataLoader get() {
        // Providers are read in constructor order, so first, second and third must supply
        // GetPaymentMethodsAction, FindPreferredPaymentMethodAction and SuspendingAction in that
        // order. A mismatch fails at the casts.
        return provideCheckout((GetPaymentMethodsAction) first.get(),
                (FindPreferredPaymentMethodAction) second.get(),
                (SuspendingAction) third.get());
    }
}
