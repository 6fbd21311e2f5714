package app.payment3

/**
 * Confirms a payment.
 */
interface ConfirmPaymentAction
