/*
 * Turns instants, java.time dates and kotlinx date values into locale-aware display text. Every
 * public entry converts its input to an Instant and routes it through formatInstant. Its style
 * switch either picks one private helper or joins a day part and a time part with a space.
 * Day-of-week and short-date styles first ask the injected todayString function for a relative
 * label, and use that label instead of the date when it is non-null. The time of day comes from
 * the injected timeFormatter, while the date patterns are built from the locale.
 */
package app.time

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.datetime.Instant as InstantValue
import kotlinx.datetime.LocalDate as LocalDateValue
import kotlinx.datetime.toJavaInstant as toInstant
import kotlinx.datetime.toJavaLocalDate as toLocalDate

/**
 * Formatter for presenting date and time strings to the user in a given locale
 */
class DefaultTimeFormatter(
    private val timeProvider: TimeProvider,
    private val locale: Locale,
    private val timeFormatter: DateTimeFormatter,
    private val todayString: (TimeProvider, ZoneId, Instant) -> CharSequence? = createFormatter()

) : TimeTextFormatter, TimeFormatter, TimeFormatter3 {

    /**
     * This is a fixed day-dot-month pattern, so 5 March gives 05.03 whatever order the locale
     * usually uses.
     */
    private val dayMonthFormatter = DateTimeFormatter.ofPattern("dd.MM", locale)
    private val dateShortFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(locale)
    private val monthYearFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MMMM yyyy", locale)

    /**
     * Builds its MEDIUM localized formatter anew on every call, unlike the short and month-year
     * formatters held in fields.
     */
    private fun formatDateMedium(instant: Instant, id: ZoneId): CharSequence =
        instant.atZone(id)
            .toLocalDateTime()
            .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale))

    private fun formatDateShort(instant: Instant, id: ZoneId): CharSequence =
        instant.atZone(id)
            .toLocalDateTime()
            .format(dateShortFormatter)

    private fun formatDayMonth(instant: Instant, id: ZoneId): CharSequence =
        instant.atZone(id)
            .toLocalDateTime()
            .format(dayMonthFormatter)

    /**
     * Tries the relative label first. Otherwise it writes the weekday name, abbreviated when
     * shortStyle is true, then a space and the MEDIUM localized date, both in the zone id.
     */
    private fun formatDayOfWeek(instant: Instant, id: ZoneId, shortStyle: Boolean): CharSequence {
        val relativeString = todayString(timeProvider, id, instant)
        if (relativeString != null) {
            return relativeString
        } else {
            val zonedInstant = instant.atZone(id)
            val formatStyle = if (shortStyle) TextStyle.SHORT else TextStyle.FULL
            return "${zonedInstant.dayOfWeek.getDisplayName(formatStyle, locale)} ${zonedInstant.format(
                DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale)
            )}"
        }
    }

    private fun formatMonthYear(instant: Instant, id: ZoneId): CharSequence =
        instant.atZone(id)
            .toLocalDateTime()
            .format(monthYearFormatter)

    /**
     * Converts to local time in id and drops the date, so only the time of day reaches
     * timeFormatter.
     */
    private fun formatTime(instant: Instant, id: ZoneId): CharSequence {
        val localTime = instant.atZone(id)
            .toLocalDateTime()
            .toLocalTime()
        return timeFormatter.format(localTime)
    }
    /**
     * Uses the same relative-label fallback as formatDayOfWeek, but falls back to the SHORT
     * localized date instead.
     */
    private fun formatDateShortOrToday(instant: Instant, id: ZoneId): CharSequence {
        val todayString = todayString(timeProvider, id, instant)
        return if (todayString == null) { formatDateShort(instant, id) } else { todayString }
    }

    /**
     * A date carries no time, so it becomes the instant of midnight at the start of that day in
     * zoneId. Formatting it back in the same zone yields the same date.
     */
    override fun formatLocalDateValue(
        localDate: LocalDateValue,
        zoneId: ZoneId,
        style: TimeTextFormatter.DateStyle
    ): CharSequence =
        formatInstant(
            localDate.toLocalDate().atStartOfDay(zoneId).toInstant(),
            zoneId,
            style
        )

    override fun formatLocalDate(
        localDate: LocalDate,
        zoneId: ZoneId,
        style: TimeTextFormatter.DateStyle
    ): CharSequence =
        formatInstant(
            localDate.atStartOfDay(zoneId).toInstant(),
            zoneId,
            style
        )

    override fun formatLocalTimeValue(
        time: InstantValue,
        zoneId: ZoneId,
        style: TimeTextFormatter.DateStyle
    ): CharSequence =
        formatInstant(
            time.toInstant(),
            zoneId,
            style
        )

    override fun formatInstant(
        time: Instant,
        zoneId: ZoneId,
        style: TimeTextFormatter.DateStyle
    ): CharSequence = when (style) {
        // Combined styles call the helpers separately. With the default todayString, DAY_TIME or
        // DATE_TIME can therefore read as a relative label followed by the time.
        TimeTextFormatter.DateStyle.DAY -> formatDayOfWeek(time, zoneId, false)
        TimeTextFormatter.DateStyle.TIME -> formatTime(time, zoneId)
        TimeTextFormatter.DateStyle.DAY_TIME -> "${formatDayOfWeek(time, zoneId, false)} ${formatTime(time, zoneId)}"
        TimeTextFormatter.DateStyle.DAY_SHORT -> formatDayOfWeek(time, zoneId, true)
        TimeTextFormatter.DateStyle.DAY_SHORT_TIME -> "${formatDayOfWeek(time, zoneId, true)} ${formatTime(time, zoneId)}"
        TimeTextFormatter.DateStyle.DATE_MEDIUM -> formatDateMedium(time, zoneId)
        TimeTextFormatter.DateStyle.DAY_MONTH -> formatDayMonth(time, zoneId)
        TimeTextFormatter.DateStyle.DATE_SHORT_OR_TODAY -> formatDateShortOrToday(time, zoneId)
        TimeTextFormatter.DateStyle.DATE_TIME -> "${formatDateShortOrToday(time, zoneId)} ${formatTime(time, zoneId)}"
        TimeTextFormatter.DateStyle.MONTH_YEAR -> formatMonthYear(time, zoneId)
        TimeTextFormatter.DateStyle.DATE_SHORT -> formatDateShort(time, zoneId)
    }

    /** The same styles by name as [TimeTextFormatter.DateStyle]. */
    override fun format(instant: Instant, timeZone: ZoneId, style: TimeFormatter3.DateStyle): CharSequence =
        formatInstant(instant, timeZone, TimeTextFormatter.DateStyle.valueOf(style.name))
}
