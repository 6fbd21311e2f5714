package app.payment3

/**
 * Formats payment methods for checkout (implemented by PaymentMethodFormatter).
 */
interface CheckoutState
