/*
 * Wraps a ride identifier string in a single-property class.
 */
package app.page

class RideId(val rideId: String)
