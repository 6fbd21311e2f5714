package app.payment3

/**
 * Tells whether a payment method type is available (implemented by BootstrapPaymentMethodAvailability).
 */
interface PaymentMethodAvailability
