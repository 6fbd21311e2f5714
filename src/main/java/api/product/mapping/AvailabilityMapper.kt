package api.product.mapping

import api.models.Location
import kotlinx.datetime.toJavaInstant

/**
 * When a ride is at a place, from the place's display times: one time is a single time, two are a
 * range (start, end). Without display times the place's own time counts as a single time. Anything
 * else (no time at all, more than two times, an end before its start) is missing or faulty.
 */
object AvailabilityMapper {
    fun toAvailability(location: Location?): Availability {
        val times = location?.displayTimes.orEmpty().map { it.toJavaInstant() }
        val time = location?.time
        return when {
            times.size == 1 -> Availability.Single(times[0])
            times.size == 2 && !times[1].isBefore(times[0]) -> Availability.Range(times[0], times[1])
            times.isEmpty() && time != null -> Availability.Single(time.toJavaInstant())
            else -> Availability.MissingOrFaulty
        }
    }
}

/** When the ride is at this place (see [AvailabilityMapper.toAvailability]). */
fun Location?.toAvailability(): Availability = AvailabilityMapper.toAvailability(this)
