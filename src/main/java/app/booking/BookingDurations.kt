/*
 * Works out a journey leg's length in whole minutes from its start and end availability, and
 * checks whether a transfer falls within two hours. Both ends are cut to the full minute before
 * subtracting, so seconds never produce a partial minute.
 */
package app.booking

import api.models.BookedSolution
import api.product.mapping.Availability
import api.product.mapping.AvailabilityMapper
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.toKotlinInstant

fun durationMinutes(leg: BookedSolution.JourneyLeg): Int =
    leg.computeTripMinutes()

/** True when [id] is present and [end] is unknown or at most two hours after [start]. */
fun isTransferValid(id: String?, start: Instant, end: Instant?): Boolean =
    id != null && (end == null || end - start <= 2.hours)

private fun BookedSolution.JourneyLeg.computeTripMinutes(): Int {
    // For a range, its start time is used; a single availability gives its one time.
    val startTime = when (val availability = AvailabilityMapper.toAvailability(from)) {
        // A missing or faulty start is taken as the current time.
        Availability.MissingOrFaulty -> Clock.System.now()
        is Availability.Range -> availability.start.toKotlinInstant()
        is Availability.Single -> availability.time.toKotlinInstant()
    }.truncateToMinute()
    val endTime = when (val availability = AvailabilityMapper.toAvailability(to)) {
        // A missing end falls back to the truncated start plus the leg's own duration, truncated
        // again. For example, a start of 10:00:45 becomes 10:00, and 150 seconds then gives
        // 10:02:30, cut to 10:02, so the leg lasts 2 minutes.
        Availability.MissingOrFaulty -> startTime + durationSeconds.seconds
        is Availability.Range -> availability.start.toKotlinInstant()
        is Availability.Single -> availability.time.toKotlinInstant()
    }.truncateToMinute()

    return (endTime - startTime).inWholeMinutes.toInt()
}

/** Drops the seconds below the last full minute. */
fun Instant.truncateToMinute(): Instant =
    Instant.fromEpochSeconds(epochSeconds - epochSeconds % 60)
