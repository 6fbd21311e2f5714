package app.payment3

/**
 * Gets the PayPal secure element (implemented by PaypalSecureElementProvider).
 */
interface PaypalSecureElementAction
