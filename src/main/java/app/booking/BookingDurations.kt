package app.booking

import api.models.BookedSolution
import api.product.mapping.Availability
import mapping.toAvailability
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds
import vj.i_2

fun durationMinutes(leg: BookedSolution.JourneyLeg): Int =
    leg.computeTripMinutes()

/** True when [id] is present and [end] is unknown or at most two hours after [start]. */
fun isTransferValid(id: String?, start: i_2, end: i_2?): Boolean =
    id != null && (end == null || end.i(start) <= 2.hours)

/**
 * Whole minutes from departure to arrival, with each time truncated to the minute first.
 */
private fun BookedSolution.JourneyLeg.computeTripMinutes(): Int {
    val startTime = when (val availability = departure.toAvailability()) {
        Availability.MissingOrFaulty -> i_2.e()
        is Availability.TimeRange -> availability.start
        is Availability.SingleTime -> availability.time
    }.truncateToMinute()
    val endTime = when (val availability = arrival.toAvailability()) {
        // Without an arrival, the end is estimated as start plus durationSeconds.
        Availability.MissingOrFaulty -> startTime.k(durationSeconds.seconds)
        is Availability.TimeRange -> availability.start
        is Availability.SingleTime -> availability.time
    }.truncateToMinute()

    // E.g. start 50 s and end 130 s truncate to 0 and 120, giving 2.
    return endTime.i(startTime).inWholeMinutes.toInt()
}

/** Drops the seconds below the last full minute. */
fun i_2.truncateToMinute(): i_2 =
    i_2.d(f() - f() % 60)
