package api.models

/** A ticketing product bought with [paymentMethod] (for the ride [rideId], if any): its purchase [parameters] and [metadata]; [purchaseId] is the PayPal secure element. */
data class ApiPurchaseTicketRequest(
    val rideId: String?,
    val parameters: List<Parameter>,
    val metadata: List<Parameter>,
    val paymentMethod: ApiPaymentMethodRequest,
    val purchaseId: String?,
) {
    data class Parameter(val slug: String, val value: AnyValue)
}
