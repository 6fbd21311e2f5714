/*
 * Converts a date to the Instant at the start of that day in the device's current default time
 * zone.
 */
package app.api2

import java.time.Instant
import kotlinx.datetime.LocalDate as LocalDateValue
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn

fun LocalDateValue.toInstant(): Instant {
   val zoned = atStartOfDayIn(TimeZone.currentSystemDefault())
   return Instant.ofEpochSecond(zoned.epochSeconds, zoned.nanosecondsOfSecond.toLong())
}
