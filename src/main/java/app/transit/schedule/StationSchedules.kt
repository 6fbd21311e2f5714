/*
 * Pairs loaded station schedule items with the time zone of the ride's product.
 */
package app.transit.schedule

import api.models.ItemDto
import java.time.ZoneId

data class StationSchedules(
    val schedules: List<ItemDto>,
    val timezone: ZoneId,
)
