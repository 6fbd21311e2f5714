package app.payment3

/**
 * Books a ride with the chosen payment method (implemented by RideBookingAction).
 */
interface RideBooking
