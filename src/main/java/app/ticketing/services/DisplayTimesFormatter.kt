package app.ticketing.services

import api.product.mapping.Availability
import app.time.TimeFormatter3.DateStyle
import app.time.TimeFormatter
import app.time.TimeRangeFormatter
import java.time.ZoneId

/**
 * This service formats [Availability] into a human-readable format:
 * a single time, a time range, or "-" when the times are missing.
 */
public class DisplayTimesFormatter(
    private val timeFormatter: TimeFormatter,
    private val timeRangeFormatter: TimeRangeFormatter,
) : DisplayTimeFormatter {
    /**
     * This when is an expression, so it must cover every Availability case.
     */
    override fun format(
        displayTimes: Availability,
        timezone: ZoneId,
    ): CharSequence = when (displayTimes) {
        is Availability.Single ->
            timeFormatter.format(
                dateTime = displayTimes.time,
                timezone = timezone,
                dateStyle = DateStyle.TIME,
            )
        is Availability.Range ->
            timeRangeFormatter.format(
                range = displayTimes.range,
                timezone = timezone,
            )
        // Missing or faulty times show a fixed "-" and ignore the timezone.
        Availability.MissingOrFaulty -> "-"
    }
}
