package app.payment3

/**
 * Gives the destination for adding payment methods of given kinds.
 */
interface AddPaymentMethodsDestinationAction
