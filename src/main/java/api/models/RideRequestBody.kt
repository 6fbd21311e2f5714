package api.models

import com.dormeria.lib.api.v1.models.ApiPaymentMethodRequest

/**
 * A ride's new payment: the ride's state the payment was checked against ([payment], its version), the PayPal
 * secure element of a PayPal payment, and the payment method.
 */
data class RideRequestBody(
    val payment: Int,
    val secureElement: String?,
    val paymentMethodOptions: ApiPaymentMethodRequest,
)
