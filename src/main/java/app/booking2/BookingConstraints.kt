/*
 * Holds the passenger types, the passenger option lists and one Boolean flag as a single
 * Serializable data value.
 */
package app.booking2

import java.io.Serializable

data class BookingConstraints(
    val passengerTypes: List<PassengerType>,
    val sylaVo: List<PassengerOption>,
    val rideOptions: List<RideOption>,
    val userShouldEnterNameIfNoPublicTransportTicket: Boolean
) : Serializable
