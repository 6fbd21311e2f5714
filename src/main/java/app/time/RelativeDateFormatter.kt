/*
 * Supplies the default relative-day labeller used by DefaultTimeFormatter. For times within a day
 * of now it returns Android's relative day span text. Otherwise it returns null, so callers fall
 * back to an absolute date.
 */
package app.time

import android.text.format.DateUtils
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

fun createFormatter(): (TimeProvider, ZoneId, Instant) -> CharSequence? {
    return defaultFormatter()
}

private fun defaultFormatter(): (TimeProvider, ZoneId, Instant) -> CharSequence? {
    return { timeProvider, customZoneId, dateToDisplay ->
        formatRelative(timeProvider, customZoneId, dateToDisplay)
    }
}

/**
 * Returns a relative day text when the time lies within one day of now in the system zone, else null.
 */
private fun formatRelative(timeProvider: TimeProvider, customZoneId: ZoneId, dateToDisplay: Instant): CharSequence? {
    val dateToDisplayZoned = ZonedDateTime.ofInstant(dateToDisplay, customZoneId)
    // Labels are measured against now in the system zone, so any other zone gets no label at all.
    if (timeProvider.systemZoneId() != customZoneId) {
        return null
    }
    val today = timeProvider.currentInstant().atZone(customZoneId)
    return if (dateToDisplayZoned in today.minusDays(1)..today.plusDays(1)) {
        DateUtils.getRelativeTimeSpanString(
            dateToDisplay.toEpochMilli(),
            today.toInstant().toEpochMilli(),
            DateUtils.DAY_IN_MILLIS
        )
    } else {
        null
    }
}
