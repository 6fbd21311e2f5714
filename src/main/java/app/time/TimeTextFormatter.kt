/*
 * Declares formatting contracts for dates, times and ranges and bridges other call shapes onto
 * them: TimeFormatter sends TimeFormatter3's format to formatInstant by style name, and
 * ApiResponse's format turns a java.time range into a kotlinx one for formatRange.
 */
package app.time

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.datetime.Instant as InstantValue
import kotlinx.datetime.toKotlinInstant
import kotlinx.datetime.LocalDate as LocalDateValue

/** Formats dates and times for the user in one of the [DateStyle]s. */
interface TimeTextFormatter {

    /**
     * Keep these names identical to TimeFormatter3.DateStyle: TimeFormatter maps between them with
     * valueOf on the name, which throws IllegalArgumentException for a name missing here.
     */
    enum class DateStyle {
        DAY, TIME, DAY_TIME, DAY_SHORT, DAY_SHORT_TIME, DATE_MEDIUM, DAY_MONTH,
        DATE_SHORT_OR_TODAY, DATE_TIME, MONTH_YEAR, DATE_SHORT
    }

    fun formatLocalDateValue(localDate: LocalDateValue, zoneId: ZoneId, style: DateStyle): CharSequence
    fun formatLocalDate(localDate: LocalDate, zoneId: ZoneId, style: DateStyle): CharSequence
    fun formatLocalTimeValue(time: InstantValue, zoneId: ZoneId, style: DateStyle): CharSequence
    fun formatInstant(time: Instant, zoneId: ZoneId, style: DateStyle): CharSequence
}

interface TimeFormatter : TimeTextFormatter, TimeFormatter3 {
    override fun format(instant: Instant, timeZone: ZoneId, style: TimeFormatter3.DateStyle): CharSequence =
        formatInstant(instant, timeZone, TimeTextFormatter.DateStyle.valueOf(style.name))
}

/** Formats a time range (TimeRangeFormatter). */
interface ApiResponse {
    fun formatRange(timeFrame: ClosedRange<InstantValue>, zoneId: ZoneId): CharSequence

    /**
     * Both ends are converted, and the end stays inclusive.
     */
    fun format(range: ClosedRange<Instant>, timeZone: ZoneId): CharSequence =
        formatRange(range.start.toKotlinInstant()..range.endInclusive.toKotlinInstant(), timeZone)
}
