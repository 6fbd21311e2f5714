package api.models

/** A tip of [amount] (minor units) paid with [paymentMethod]; a PayPal payment carries its secure element. */
data class ApiTipRequest(val amount: Int, val paymentMethod: ApiPaymentMethodRequest, val paypalSecureElement: String?)
