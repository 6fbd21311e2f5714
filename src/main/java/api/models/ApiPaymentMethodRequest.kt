/*
 * Request body pairing a payment method kind, sent as "payment_method_type", with a nullable id.
 */
package api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.dormeria.passenger.api.models.ApiPaymentMethodRequest")
data class ApiPaymentMethodRequest(
    @SerialName("payment_method_type")
    val paymentMethodType: PaymentMethodKind,
    val id: String?
) {
    companion object {}
}
