package app.payment3

/**
 * Loads a ride's receipt.
 */
interface ReceiptAction
