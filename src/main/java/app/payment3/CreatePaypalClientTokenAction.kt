package app.payment3

/**
 * Creates a PayPal client token.
 */
interface CreatePaypalClientTokenAction
