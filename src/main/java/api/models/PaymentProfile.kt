package api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The operator's payment setup as the bootstrap sends it: which kinds of payment a ride, a
 * ticket, a tip or a credit package accepts, which payment service provider serves the
 * PSP_PROVIDED kind with which methods, whether service credits can be used and the flags that
 * hold back rides of this passenger.
 */
@JsonClass(generateAdapter = false)
data class PaymentProfile(
    @Json(name = "provider_type") val providerType: ProviderType,
    @Json(name = "selvatec_methods") val selvatecMethods: List<PspMethodType>?,
    @Json(name = "stripe_methods") val stripeMethods: List<StripePaymentMethodType>?,
    @Json(name = "ride_payment_kinds") val ridePaymentKinds: Set<PaymentMethodKind>,
    @Json(name = "ticketing_payment_kinds") val ticketingPaymentKinds: Set<PaymentMethodKind>,
    @Json(name = "tipping_payment_kinds") val tippingPaymentKinds: Set<PaymentMethodKind>,
    @Json(name = "credit_package_payment_kinds") val creditPackagePaymentKinds: Set<PaymentMethodKind>,
    @Json(name = "service_credits") val serviceCredits: ServiceCredits,
    val flags: RideFlags?,
) {
    fun baseEntries(): Set<PaymentMethodKind> = ridePaymentKinds
    fun addedEntries(): Set<PaymentMethodKind> = ticketingPaymentKinds
    fun extraEntries(): Set<PaymentMethodKind> = tippingPaymentKinds
    fun otherEntries(): Set<PaymentMethodKind> = creditPackagePaymentKinds

    enum class ProviderType {
        @Json(name = "stripe") STRIPE,
        @Json(name = "selvatec") SELVATEC,
        @Json(name = "none") NONE,
    }

    @JsonClass(generateAdapter = false)
    data class ServiceCredits(@Json(name = "available") val isAvailable: Boolean)

    /** Reasons the passenger's rides are held back; any one set locks booking. */
    @JsonClass(generateAdapter = false)
    data class RideFlags(
        @Json(name = "paused") val isPaused: Boolean,
        @Json(name = "awaiting_payment") val isAwaitingPayment: Boolean,
        @Json(name = "blocked") val isBlocked: Boolean,
        @Json(name = "outstanding_balance") val hasOutstandingBalance: Boolean,
    ) {
        fun primaryFlag(): Boolean = isPaused
        fun secondaryFlag(): Boolean = isAwaitingPayment
        fun tertiaryFlag(): Boolean = isBlocked
        fun quaternaryFlag(): Boolean = hasOutstandingBalance
    }
}

/** Methods the SelvaTec payment service provider offers. */
enum class PspMethodType {
    @Json(name = "card") CARD,
    @Json(name = "sepa_debit") SEPA_DEBIT,
    @Json(name = "paypal") PAYPAL,
}

/** Methods Stripe offers. */
enum class StripePaymentMethodType {
    @Json(name = "card") CARD,
    @Json(name = "sepa_debit") SEPA_DEBIT,
}
