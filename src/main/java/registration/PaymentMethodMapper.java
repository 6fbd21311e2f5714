package registration;

import api.models.PassengerExtensionsKt;
import api.models.PaymentMethod;
import api.models.PaymentMethodKind;
import api.models.PaymentProfile;
import api.models.PspMethodType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import payments.PaymentOptions.PaymentMethodType;

/**
 * Stateless conversion from a payment profile to PaymentMethodType entries; static methods only.
 */
public abstract class PaymentMethodMapper {

    public static final List<PaymentMethodType> toPaymentMethods(PaymentProfile profile) {
        return mapPspTypes(profile);
    }

    private static final List<PaymentMethodType> mapPspTypes(PaymentProfile profile) {
        // Iteration order of this set decides the order of the returned list.
        Iterable<PaymentMethodKind> types = PassengerExtensionsKt.toUnionSet(profile);

        List<PaymentMethodType> result = new ArrayList<>();
        for (PaymentMethodKind type : types) {
            List<PaymentMethodType> mapped;
            switch (type) {
                case CASH:
                    mapped = CollectionsKt.listOf(PaymentMethodType.CASH);
                    break;

                case POS_PAYMENT:
                    mapped = CollectionsKt.listOf(PaymentMethodType.IN_VEHICLE);
                    break;

                case PSP_PROVIDED:
                    mapped = mapStripeAndSelvatecTypes(profile);
                    break;

                default:
                    // Kinds without a mapping contribute nothing instead of failing.
                    mapped = CollectionsKt.emptyList();
                    break;
            }
            // Results are appended as they come, so duplicates across kinds are not removed here.
            CollectionsKt.addAll(result, mapped);
        }
        return result;
    }

    /**
     * Both providers are mapped, but each returns an empty list unless the profile's provider
     * matches, so at most one of them contributes.
     */
    private static final List<PaymentMethodType> mapStripeAndSelvatecTypes(PaymentProfile profile) {
        List<PaymentMethodType> selvatec = mapSelvatecTypes(profile);
        List<PaymentMethodType> stripe = mapStripeTypes(profile);
        return CollectionsKt.g0(CollectionsKt.M0(selvatec, stripe));
    }

    private static final List<PaymentMethodType> mapSelvatecTypes(PaymentProfile profile) {
        switch (profile.getProvider()) {
            case SELVATEC: {
                Set<PspMethodType> supported = profile.getSelvatecPaymentMethods();
                // A null method set is treated as empty and yields no types.
                if (supported == null) supported = SetsKt.emptySet();

                List<PaymentMethodType> types = new ArrayList<>();
                for (PspMethodType method : supported) {
                    PaymentMethodType mapped;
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

    private static final List<PaymentMethodType> mapStripeTypes(PaymentProfile profile) {
        switch (profile.getProvider()) {
            case STRIPE: {
                Set<PaymentMethod> supported = profile.getStripePaymentMethods();
                if (supported == null) supported = SetsKt.emptySet();

                List<PaymentMethodType> types = new ArrayList<>();
                for (PaymentMethod method : supported) {
                    PaymentMethodType mapped;
                    // Only CARD and SEPA_DEBIT map from Stripe; every other method is dropped.
                    switch (method) {
                        case CARD:
                            mapped = PaymentMethodType.CARD;
                            break;
                        case SEPA_DEBIT:
                            mapped = PaymentMethodType.SEPA_DEBIT;
                            break;
                        default:
                            mapped = null;
                            break;
                    }
                    if (mapped != null) types.add(mapped);
                }
                return types;
            }
            // Any provider other than STRIPE yields no Stripe types.
            default:
                return CollectionsKt.emptyList();
        }
    }
}
