/*
 * Declares the payment method kinds on the wire, each bound by SerialName to its JSON string for
 * kotlinx.serialization.
 */
package api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Payment method type on the wire (same values as app.payment2.PaymentSource). */
@Serializable
enum class PaymentMethodKind {
    @SerialName("cash") CASH,
    @SerialName("psp_provided") PSP_PROVIDED,
    @SerialName("stripe") STRIPE,
    @SerialName("selvatec") SELVATEC,
    @SerialName("public_transport_ticket") PUBLIC_TRANSPORT_TICKET,
    @SerialName("service_credits") SERVICE_CREDITS,
    @SerialName("pos_payment") POS_PAYMENT,
    /**
     * PaymentMethodDto.kind defaults to this constant when the field is absent.
     */
    @SerialName("unsupported") UNSUPPORTED,
}
