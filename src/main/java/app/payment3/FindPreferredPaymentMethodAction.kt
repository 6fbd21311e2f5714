package app.payment3

/**
 * Picks the preferred payment method from a list (implemented by PreferredPaymentMethodSelector).
 */
interface FindPreferredPaymentMethodAction
