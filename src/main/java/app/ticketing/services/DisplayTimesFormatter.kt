/*
 * Chooses the output by the Availability case: a single instant is formatted in time-only style,
 * and a range goes to the range formatter.
 */
package app.ticketing.services

import api.product.mapping.Availability
import app.time.TimeFormatter3.DateStyle
import app.time.TimeFormatter3 as TimeFormatter
import app.time.TimeRangeFormatter
import java.time.ZoneId
import kotlinx.datetime.toKotlinInstant

/**
 * This service formats [Availability] into a human-readable format:
 * a single time, a time range, or "-" when the times are missing.
 */
public class DisplayTimesFormatter(
    private val timeFormatter: TimeFormatter,
    private val timeRangeFormatter: TimeRangeFormatter,
) : DisplayTimeFormatter {
    /**
     * The same zone is used for both the single and range cases, so times render in local time for
     * that zone.
     */
    override fun format(
        displayTimes: Availability,
        timezone: ZoneId,
    ): CharSequence = when (displayTimes) {
        is Availability.Single ->
            timeFormatter.format(
                instant = displayTimes.time,
                timeZone = timezone,
                style = DateStyle.TIME,
            )
        is Availability.Range ->
            timeRangeFormatter.formatRange(
                timeFrame = displayTimes.range.start.toKotlinInstant()..displayTimes.range.endInclusive.toKotlinInstant(),
                zoneId = timezone,
            )
        // This case is a single object, matched by equality rather than a type check.
        Availability.MissingOrFaulty -> "-"
    }
}
