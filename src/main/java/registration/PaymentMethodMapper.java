/*
 * Derives the list of app payment method types a provider profile offers. It walks the payment
 * sources that ApiProviderKtKt.union returns: cash and POS sources map to one type each. A
 * PSP-provided source expands into the card, SEPA debit or PayPal types of the profile's payment
 * service provider, taken from the Selvatec or Stripe set. Results are appended in source order,
 * and only each PSP expansion is de-duplicated.
 */
package registration;

import app.payment2.PaymentMethod;
import app.payment2.PaymentSource;
import app.payment2.RecurringPaymentMethod;
import com.dormeria.lib.api.v1.models.ApiProvider;
import com.dormeria.lib.api.v1.models.ApiProviderKtKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import app.payment.model.PaymentMethod.PaymentMethodType;

public abstract class PaymentMethodMapper {

    public static final List<PaymentMethodType> toPaymentMethods(ApiProvider profile) {
        return mapPspTypes(profile);
    }

    private static final List<PaymentMethodType> mapPspTypes(ApiProvider profile) {
        // The iteration order of these sources becomes the order of the returned list.
        Iterable<PaymentSource> types = ApiProviderKtKt.union(profile);

        List<PaymentMethodType> result = new ArrayList<>();
        for (PaymentSource type : types) {
            List<PaymentMethodType> mapped;
            switch (type) {
                case CASH:
                    mapped = CollectionsKt.listOf(PaymentMethodType.CASH);
                    break;

                case POS_PAYMENT:
                    // A POS payment source is reported as the in-vehicle type.
                    mapped = CollectionsKt.listOf(PaymentMethodType.IN_VEHICLE);
                    break;

                case PSP_PROVIDED:
                    mapped = mapStripeAndSelvatecTypes(profile);
                    break;

                // Any other source contributes nothing.
                default:
                    mapped = CollectionsKt.emptyList();
                    break;
            }
            // Each source's types are appended after earlier ones. The result is not de-duplicated
            // across sources, so a type produced by two sources appears twice.
            CollectionsKt.addAll(result, mapped);
        }
        return result;
    }

    private static final List<PaymentMethodType> mapStripeAndSelvatecTypes(ApiProvider profile) {
        List<PaymentMethodType> selvatec = mapSelvatecTypes(profile);
        List<PaymentMethodType> stripe = mapStripeTypes(profile);
        // Both helpers switch on the same provider value, so for a given profile at most one of
        // them returns a non-empty list. Selvatec types come first, and distinct keeps the first
        // occurrence of each.
        return CollectionsKt.distinct(CollectionsKt.plus(selvatec, stripe));
    }

    private static final List<PaymentMethodType> mapSelvatecTypes(ApiProvider profile) {
        // Switching on a null provider throws NullPointerException, as any switch on a null enum
        // does.
        switch (profile.getPaymentServiceProvider()) {
            case SELVATEC: {
                Set<PaymentMethod> supported = profile.getSelvaTecTypes();
                // A null set counts as empty, so a Selvatec profile with no configured types
                // yields an empty list instead of failing.
                if (supported == null) supported = SetsKt.emptySet();

                List<PaymentMethodType> types = new ArrayList<>();
                for (PaymentMethod method : supported) {
                    PaymentMethodType mapped;
                    // For example, the set {PAYPAL, CARD} yields [PAYPAL, CARD], following the
                    // set's iteration order.
                    switch (method) {
                        case CARD:
                            mapped = PaymentMethodType.CARD;
                            break;
                        case SEPA_DEBIT:
                            mapped = PaymentMethodType.SEPA_DEBIT;
                            break;
                        case PAYPAL:
                            mapped = PaymentMethodType.PAYPAL;
                            break;
                        // Selvatec methods other than card, SEPA debit and PayPal are dropped
                        // silently.
                        default:
                            mapped = null;
                            break;
                    }
                    if (mapped != null) types.add(mapped);
                }
                return types;
            }
            // Any provider other than SELVATEC yields no Selvatec types.
            default:
                return CollectionsKt.emptyList();
        }
    }

    private static final List<PaymentMethodType> mapStripeTypes(ApiProvider profile) {
        // Follows the Selvatec mapping but only for STRIPE. PayPal has no case here, so a Stripe
        // profile yields at most card and SEPA debit.
        switch (profile.getPaymentServiceProvider()) {
            case STRIPE: {
                Set<RecurringPaymentMethod> supported = profile.getStripeTypes();
                // A missing Stripe set is treated as empty.
                if (supported == null) supported = SetsKt.emptySet();

                List<PaymentMethodType> types = new ArrayList<>();
                for (RecurringPaymentMethod method : supported) {
                    PaymentMethodType mapped;
                    switch (method) {
                        case CARD:
                            mapped = PaymentMethodType.CARD;
                            break;
                        case SEPA_DEBIT:
                            mapped = PaymentMethodType.SEPA_DEBIT;
                            break;
                        // Recurring methods other than card and SEPA debit are skipped.
                        default:
                            mapped = null;
                            break;
                    }
                    if (mapped != null) types.add(mapped);
                }
                return types;
            }
            default:
                // Providers other than STRIPE contribute no Stripe types.
                return CollectionsKt.emptyList();
        }
    }
}
