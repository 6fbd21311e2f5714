/*
 * Renders a time range as its start and end times of day in zoneId, joined by an en dash. Both
 * times go through the given formatter's TIME style, so no dates are shown.
 */
package app.time

import java.time.ZoneId
import kotlinx.datetime.Instant as InstantValue

class TimeRangeFormatter(private val timeFormatter: TimeFormatter) : ApiResponse {
    override fun formatRange(timeFrame: ClosedRange<InstantValue>, zoneId: ZoneId): CharSequence {
        val startTime = timeFormatter.formatLocalTimeValue(timeFrame.start, zoneId, TimeTextFormatter.DateStyle.TIME)
        val endTime = timeFormatter.formatLocalTimeValue(timeFrame.endInclusive, zoneId, TimeTextFormatter.DateStyle.TIME)
        return "$startTime – $endTime"
    }
}
