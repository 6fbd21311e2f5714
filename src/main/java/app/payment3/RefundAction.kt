package app.payment3

/**
 * Refunds a payment.
 */
interface RefundAction
