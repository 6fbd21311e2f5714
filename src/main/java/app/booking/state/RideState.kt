/*
 * Holds the ride booking knot's state and moves a ready ride on to its next stage. Each step
 * builds a new state value from the ready ride's booking options and the given ride.
 */
package app.booking.state

import app.booking.model.BookedRide
import app.booking.model.RideStateInfo
import app.booking.model.RideStateInfo.RideInfo
import java.time.ZoneId
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toKotlinTimeZone
import kotlinx.datetime.toLocalDateTime

/** The state of the ride booking knot (RideBookingFeature). */
sealed class RideState {
    data class Ready(val rideInfo: RideStateInfo?, val resolvedOrigin: ResolvedOrigin) : RideState()
}

/** The ride's pickup, in whose zone its dates are told. */
data class ResolvedOrigin(val timeZone: ZoneId)

/**
 * Reads an instant as a local date and time in a java.time zone, such as the one in
 * ResolvedOrigin, by converting that zone to a kotlinx time zone.
 */
fun localDateTimeOf(instant: Instant, zone: ZoneId): LocalDateTime = instant.toLocalDateTime(zone.toKotlinTimeZone())

/**
 * Only this step keeps rideOptions, since CreateBooking is again a Ready state.
 */
fun toBookingInProgress(rideInfo: RideInfo.Ready, ride: BookedRide): RideInfo =
    RideInfo.Ready.CreateBooking(ride, rideInfo.options, rideInfo.rideOptions)

/**
 * Failed and Cancelled have no rideOptions, so the series and schedule are dropped here.
 */
fun toBookingFailed(rideInfo: RideInfo.Ready, ride: BookedRide): RideInfo = RideInfo.Failed(rideInfo.options, ride)

fun toCancelled(rideInfo: RideInfo.Ready, ride: BookedRide): RideInfo = RideInfo.Cancelled(rideInfo.options, ride)
