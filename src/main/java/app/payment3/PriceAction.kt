package app.payment3

/**
 * Gets the price of a ride.
 */
interface PriceAction
