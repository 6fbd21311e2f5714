package app.payment3

/**
 * Checks that a payment can go ahead.
 */
interface ValidatePaymentAction
