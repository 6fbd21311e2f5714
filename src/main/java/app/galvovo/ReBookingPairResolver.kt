/*
 * Builds a ride booking request from a departure, an arrival and a product, and clears both
 * location times when the validator reports the product as inactive.
 */
package app.galvovo

import api.models.Location
import api.product.mapping.LocationKind
import kotlinx.datetime.Instant
import kotlinx.datetime.toJavaInstant
import com.dormeria.lib.api.v1.models.ApiProduct

class ReBookingPairResolver(
    private val reBookingValidator: ReBookingValidator,
) : CreateBookingRequestAction {

    private fun pairRidesForProduct(
        product: ApiProduct,
        departure: Location,
        arrival: Location,
    ): Pair<Location, Location> {
        return if (reBookingValidator.isInactive(product)) {
            Pair(departure.copy(time = null), arrival.copy(time = null))
        } else {
            Pair(departure, arrival)
        }
    }

    override suspend fun create(
        departure: Location,
        arrival: Location,
        product: ApiProduct,
        departureTime: Instant?,
        arrivalTime: Instant?,
    ): RideBookingRequest {
        val (paired1, paired2) = pairRidesForProduct(
            product = product,
            departure = departure,
            arrival = arrival,
        )
        // A departure time wins over an arrival time. With only arrivalTime set, say to 10:00,
        // bookingTime is 10:00 and the kind is Arrival.
        val departureOrArrivalTime = departureTime ?: arrivalTime
        // If both times are null, the kind still falls back to Arrival while bookingTime stays
        // null.
        val locationKind = if (departureTime != null) LocationKind.Departure else LocationKind.Arrival
        return RideBookingRequest(
            origin = paired1,
            destination = paired2,
            bookingTime = departureOrArrivalTime?.toJavaInstant(),
            lounge = locationKind,
        )
    }
}
