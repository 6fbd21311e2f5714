package app.payment3

/**
 * Checks the payment state of a ride (implemented by PaymentRideRepository).
 */
interface PaymentStateChecker
