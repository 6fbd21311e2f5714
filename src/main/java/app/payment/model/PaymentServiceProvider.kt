package app.payment.model

/** The payment provider that holds a stored payment method. */
sealed interface PaymentServiceProvider {
    data object StripeProvider : PaymentServiceProvider
    data object SelvatecProvider : PaymentServiceProvider
}
