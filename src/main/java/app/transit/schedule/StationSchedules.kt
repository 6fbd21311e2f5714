package app.transit.schedule

import java.time.ZoneId

/**
 * The timezone is taken from the ride's product, not the station.
 */
data class StationSchedules(
    val schedules: List<Any>,
    val timezone: ZoneId,
)
