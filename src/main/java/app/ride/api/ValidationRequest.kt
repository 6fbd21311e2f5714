/*
 * Groups a product id, passengers, resolved origin and destination settings, and a booking time
 * into one immutable value.
 */
package app.ride.api

import api.product.mapping.BookingTime
import api.product.mapping.Passenger
import places.MapSegment

data class ValidationRequest(
    val productId: String,
    val passengers: List<Passenger>,
    val origin: MapSegment.ResolvedRideSetting,
    val destination: MapSegment.ResolvedRideSetting,
    val bookingTime: BookingTime,
)
