package app.payment3

/**
 * Checks that a ride can be booked.
 */
interface ValidateRideAction
