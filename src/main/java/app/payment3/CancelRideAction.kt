package app.payment3

/**
 * Cancels a ride.
 */
interface CancelRideAction
