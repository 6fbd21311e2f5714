package app.payment3

/**
 * Saves the user's preferred payment method.
 */
interface Account
