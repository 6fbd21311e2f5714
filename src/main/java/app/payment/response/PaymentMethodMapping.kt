/*
 * Converts a domain PaymentMethod into the two API request shapes. toApiRequest builds the full
 * request from a PaymentSource, an optional id and a Summary whose kind and label depend on the
 * subtype. toApiSummary builds the slimmer request from only a PaymentMethodKind and the id. Cash,
 * in-vehicle and service-credit methods carry a null id. Card, PayPal and PayPalPaymentMethod take
 * their source or kind from their provider through the two private mappers.
 */
package app.payment.response

import api.models.ApiPaymentMethodRequest as ApiPaymentMethodRequest2
import api.models.PaymentMethodKind
import app.payment.model.PaymentMethod
import app.payment.model.PaymentServiceProvider
import app.payment2.PaymentSource
import com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest

/**
 * The three object subtypes send fixed label strings. PayPal sends its iban as the label with the
 * SEPA_DEBIT summary kind and puts payerId in the last Summary slot. PayPalPaymentMethod sends its
 * email under the PAYPAL kind.
 */
internal fun PaymentMethod.toApiRequest() = when (this) {
    PaymentMethod.Cash                    -> ApiPaymentMethodRequest(PaymentSource.CASH, null, ApiPaymentMethodRequest.Summary(ApiPaymentMethodRequest.Summary.SummaryKind.CASH, "Cash", null, null))
    PaymentMethod.InVehiclePaymentMethod  -> ApiPaymentMethodRequest(PaymentSource.POS_PAYMENT, null, ApiPaymentMethodRequest.Summary(ApiPaymentMethodRequest.Summary.SummaryKind.POS_PAYMENT, "Payment in the vehicle", null, null))
    PaymentMethod.ServiceCredits          -> ApiPaymentMethodRequest(PaymentSource.SERVICE_CREDITS, null, ApiPaymentMethodRequest.Summary(ApiPaymentMethodRequest.Summary.SummaryKind.SERVICE_CREDITS, "Service Credits", null, null))
    is PaymentMethod.CardPaymentMethod    -> ApiPaymentMethodRequest(provider.toApiProvider(), id, ApiPaymentMethodRequest.Summary(ApiPaymentMethodRequest.Summary.SummaryKind.CREDIT_CARD, label, null, null))
    is PaymentMethod.PayPal               -> ApiPaymentMethodRequest(provider.toApiProvider(), id, ApiPaymentMethodRequest.Summary(ApiPaymentMethodRequest.Summary.SummaryKind.SEPA_DEBIT, iban, null, payerId))
    is PaymentMethod.PayPalPaymentMethod  -> ApiPaymentMethodRequest(provider.toApiProvider(), id, ApiPaymentMethodRequest.Summary(ApiPaymentMethodRequest.Summary.SummaryKind.PAYPAL, email, null, null))
}

internal fun PaymentMethod.toApiSummary() = when (this) {
    PaymentMethod.Cash                    -> ApiPaymentMethodRequest2(PaymentMethodKind.CASH, null)
    PaymentMethod.InVehiclePaymentMethod  -> ApiPaymentMethodRequest2(PaymentMethodKind.POS_PAYMENT, null)
    PaymentMethod.ServiceCredits          -> ApiPaymentMethodRequest2(PaymentMethodKind.SERVICE_CREDITS, null)
    is PaymentMethod.CardPaymentMethod    -> ApiPaymentMethodRequest2(provider.toProviderType(), id)
    is PaymentMethod.PayPal               -> ApiPaymentMethodRequest2(provider.toProviderType(), id)
    is PaymentMethod.PayPalPaymentMethod  -> ApiPaymentMethodRequest2(provider.toProviderType(), id)
}

/**
 * Both provider mappers are when expressions with no else branch, so a new PaymentServiceProvider
 * stops compilation until a branch is added to each.
 */
private fun PaymentServiceProvider.toApiProvider() = when (this) {
    PaymentServiceProvider.StripeProvider  -> PaymentSource.STRIPE
    PaymentServiceProvider.SelvatecProvider  -> PaymentSource.SELVATEC
}

private fun PaymentServiceProvider.toProviderType() = when (this) {
    PaymentServiceProvider.StripeProvider  -> PaymentMethodKind.STRIPE
    PaymentServiceProvider.SelvatecProvider  -> PaymentMethodKind.SELVATEC
}
