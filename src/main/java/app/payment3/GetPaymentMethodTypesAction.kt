package app.payment3

/**
 * Gets the payment method types allowed for a purchase type (implemented by BootstrapPaymentMethodTypesAction).
 */
interface GetPaymentMethodTypesAction
