/*
 * Holds the data describing one ride: its creation time, offer status, version, timezone,
 * passengers, booking constraints and the solutions offered for it.
 */
package app.booking.model

import api.models.BookedSolution
import api.models.Ride
import api.product.mapping.Passenger
import app.booking2.BookingConstraints
import datetime.Instant2
import java.time.ZoneId

/**
 * Each solution in offeredSolutions can be looked up by id through findSolutionById.
 */
data class RideData(
    val createdAt: Instant2,
    val offerStatus: OfferStatus,
    val rideVersion: Int,
    val timezone: ZoneId,
    val validForPassengerUntil: Instant2?,
    val publicTransportUri: String?,
    val route: Ride.Route?,
    val passengers: List<Passenger>,
    val bookingConstraints: BookingConstraints,
    val cancellationReasonTranslated: String?,
    val offeredSolutions: List<BookedSolution>,
)
