/*
 * Request for booking a ride: both endpoints, an optional booking time and a location kind.
 */
package app.galvovo

import api.models.Location
import api.product.mapping.LocationKind
import datetime.Instant2

data class RideBookingRequest(
    val origin: Location,
    val destination: Location,
    val bookingTime: Instant2?,
    val lounge: LocationKind
)
