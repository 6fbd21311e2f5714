package app.time

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** Formats instants and dates for the user in one of the [DateStyle]s, in the given time zone. */
interface TimeFormatter3 {

    enum class DateStyle {
        DAY, TIME, DAY_TIME, DAY_SHORT, DAY_SHORT_TIME, DATE_MEDIUM, DAY_MONTH,
        DATE_SHORT_OR_TODAY, DATE_TIME, MONTH_YEAR, DATE_SHORT
    }

    fun format(instant: Instant, timeZone: ZoneId, style: DateStyle): CharSequence

    fun formatInstant(time: Instant, timeZone: ZoneId, style: DateStyle): CharSequence = format(time, timeZone, style)

    fun formatDate(date: LocalDate, timeZone: ZoneId, style: DateStyle): CharSequence =
        format(date.atStartOfDay(timeZone).toInstant(), timeZone, style)
}
