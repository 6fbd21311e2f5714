/*
 * Holds the immutable state of a station's schedule page: fetched schedules, their timezone,
 * drop-off time, loading flag and selected tab.
 */
package app.page

import api.models.ItemDto
import api.product.mapping.Station
import java.time.ZoneId

internal data class ScheduleState(
    val station: Station,
    val schedules: List<ItemDto>,
    val timezone: ZoneId?,
    val dropOffTime: String,
    val fetchingSchedules: Boolean,
    val selectedTabIndex: Int,
) {
    companion object {
        /**
         * Starting state before any load: nothing fetched, no timezone, not loading, first tab
         * selected.
         */
        fun initial(station: Station): ScheduleState =
            ScheduleState(
                station = station,
                schedules = emptyList(),
                timezone = null,
                dropOffTime = "",
                fetchingSchedules = false,
                selectedTabIndex = 0
            )
    }
}
