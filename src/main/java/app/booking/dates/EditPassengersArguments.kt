/*
 * Holds the product, the resolved origin and destination, the booking time, the passengers, the
 * constraints and the fixed-station flag together as one immutable value.
 */
package app.booking.dates

import places.MapSegment
import app.booking2.BookingConstraints
import api.product.mapping.BookingTime

internal data class EditPassengersArguments(
    val productId: String,
    val origin: MapSegment.ResolvedRideSetting,
    val destination: MapSegment.ResolvedRideSetting,
    val bookingTime: BookingTime,
    val passengers: List<*>,
    val constraints: BookingConstraints,
    val requiresFixedStation: Boolean
)
