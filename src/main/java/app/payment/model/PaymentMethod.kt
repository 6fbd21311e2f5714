package app.payment.model

import java.time.LocalDate

/**
 * A way the user pays: a stored card, SEPA debit or PayPal account of a payment provider, or one
 * of the methods without an account (cash, service credits, payment in the vehicle).
 */
sealed class PaymentMethod {
    abstract val type: PaymentMethodType

    /** A card; [label] is the provider's summary, e.g. "Visa (*1234)". */
    data class CardPaymentMethod(
        val id: String,
        val label: String,
        val provider: PaymentServiceProvider,
        val expiry: LocalDate,
    ) : PaymentMethod() {
        override val type get() = PaymentMethodType.CARD
    }

    /** A SEPA debit account; it is sent to the backend with the SEPA summary kind. */
    data class PayPal(
        val id: String,
        val iban: String,
        val provider: PaymentServiceProvider,
        val payerId: String?,
    ) : PaymentMethod() {
        override val type get() = PaymentMethodType.SEPA_DEBIT
    }

    /** A PayPal account; PayPal is offered through SelvaTec only. */
    data class PayPalPaymentMethod(
        val id: String,
        val email: String,
        val provider: PaymentServiceProvider = PaymentServiceProvider.SelvatecProvider,
    ) : PaymentMethod() {
        override val type get() = PaymentMethodType.PAYPAL
    }

    data object Cash : PaymentMethod() {
        override val type get() = PaymentMethodType.CASH
    }

    data object ServiceCredits : PaymentMethod() {
        override val type get() = PaymentMethodType.SERVICE_CREDITS
    }

    data object InVehiclePaymentMethod : PaymentMethod() {
        override val type get() = PaymentMethodType.IN_VEHICLE
    }

    enum class PaymentMethodType { CARD, SEPA_DEBIT, PAYPAL, CASH, SERVICE_CREDITS, IN_VEHICLE }
}
