package app.payment3

/**
 * Selects a payment method of a given kind (implemented by PaymentMethodSelector).
 */
interface PaymentMethodType
