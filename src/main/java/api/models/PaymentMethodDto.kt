package api.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A payment method as the backend sends it (e.g. the one a ride was paid with). [kind] says who
 * holds it; [details] says what it is. Parsed into app.payment.model.PaymentMethod by
 * parsePaymentMethod.
 */
@Serializable
data class PaymentMethodDto(
    val id: String? = null,
    @SerialName("payment_method_type")
    val kind: PaymentMethodKind = PaymentMethodKind.UNSUPPORTED,
    val details: PaymentMethodDetails? = null,
) {
    /**
     * [number] holds the card's last digits, the PayPal e-mail or the IBAN, depending on [type];
     * [expiry] is a card's expiry date (yyyy-MM-dd).
     */
    @Serializable
    data class PaymentMethodDetails(
        val type: DetailsType? = null,
        val number: String? = null,
        val expiry: String? = null,
        @SerialName("payer_id")
        val payerId: String? = null,
    ) {
        @Serializable
        enum class DetailsType {
            @SerialName("credit_card") CREDIT_CARD,
            @SerialName("sepa_debit") SEPA_DEBIT,
            @SerialName("paypal") PAYPAL,
            @SerialName("cash") CASH,
            @SerialName("service_credits") SERVICE_CREDITS,
            @SerialName("pos_payment") POS_PAYMENT,
            @SerialName("unsupported") UNSUPPORTED,
        }
    }
}
