package app.payment3

/**
 * Loads a ride for the payment screens.
 */
interface LoadRideAction
