package api.models

/** Books a made ride: how many rides, the booking's correlation id, and the payment with its purchase id. */
data class ApiBookingRequest(
    val numberOfRides: Int,
    val correlationId: String,
    val paymentMethod: ApiPaymentMethodRequest?,
    val purchaseId: String?,
)
