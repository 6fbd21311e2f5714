/*
 * Decides whether a payment method type can be offered for a DiscountItem's payment profile. Each
 * type first needs its PaymentMethodKind in the profile's toUnionSet(). For the PSP types, the
 * provider's own list must also contain the method: SelvaTec profiles are checked against
 * selvatecMethods and Stripe profiles against stripeMethods. The private helpers test providerType
 * first, so a profile's list for the other provider is never read.
 */
package app.payment.response

import app.payment.response.PaymentProfileItem as DiscountItem
import api.models.PaymentProfile
import api.models.PaymentMethodKind
import api.models.PspMethodType
import api.models.StripePaymentMethodType
import api.models.toUnionSet
import app.payment.model.PaymentMethod.PaymentMethodType

/**
 * True only for SelvaTec profiles listing at least one method; a null or empty list gives false.
 */
val PaymentProfile.isSelvatecWithMethods: Boolean
    get() = providerType == PaymentProfile.ProviderType.SELVATEC && !selvatecMethods.isNullOrEmpty()

private fun PaymentProfile.hasSelvatecMethod(type: PspMethodType) =
    providerType == PaymentProfile.ProviderType.SELVATEC && selvatecMethods.orEmpty().contains(type)

private fun PaymentProfile.hasStripeMethod(method: StripePaymentMethodType) =
    providerType == PaymentProfile.ProviderType.STRIPE && stripeMethods.orEmpty().contains(method)

/**
 * Either argument may be null to skip that provider, and with both null the result is false. For
 * example, a Stripe profile whose stripeMethods lists CARD passes hasMethod(CARD, CARD) through
 * the second operand.
 */
private fun PaymentProfile.hasMethod(selvatecType: PspMethodType?, stripeMethod: StripePaymentMethodType?): Boolean =
    (selvatecType != null && hasSelvatecMethod(selvatecType)) || (stripeMethod != null && hasStripeMethod(stripeMethod))

fun DiscountItem.isPaymentMethodAvailable(paymentMethodType: PaymentMethodType): Boolean = when (paymentMethodType) {
    PaymentMethodType.CASH -> PaymentMethodKind.CASH in paymentProfile.toUnionSet()
    // Service credits need both the kind in the union set and serviceCredits.isAvailable; the kind
    // alone is not enough.
    PaymentMethodType.SERVICE_CREDITS ->
        PaymentMethodKind.SERVICE_CREDITS in paymentProfile.toUnionSet() && paymentProfile.serviceCredits.isAvailable
    PaymentMethodType.IN_VEHICLE -> PaymentMethodKind.POS_PAYMENT in paymentProfile.toUnionSet()
    PaymentMethodType.CARD ->
        PaymentMethodKind.PSP_PROVIDED in paymentProfile.toUnionSet() &&
            paymentProfile.hasMethod(PspMethodType.CARD, StripePaymentMethodType.CARD)
    PaymentMethodType.SEPA_DEBIT ->
        PaymentMethodKind.PSP_PROVIDED in paymentProfile.toUnionSet() &&
            paymentProfile.hasMethod(PspMethodType.SEPA_DEBIT, StripePaymentMethodType.SEPA_DEBIT)
    // PayPal is checked against SelvaTec only, so a Stripe profile never qualifies.
    PaymentMethodType.PAYPAL ->
        PaymentMethodKind.PSP_PROVIDED in paymentProfile.toUnionSet() &&
            paymentProfile.hasSelvatecMethod(PspMethodType.PAYPAL)
}
