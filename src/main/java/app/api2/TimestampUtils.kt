package app.api2

import java.time.Instant
import datetime.LocalDateValue
import datetime.ZoneIdentifier
import datetime.toZoned

/**
 * Uses the device's default zone, so the same date maps to different instants in different zones.
 */
fun LocalDateValue.toInstant(): Instant {
   val zoned = toZoned(ZoneIdentifier.systemDefault())
   return Instant.ofEpochSecond(zoned.seconds, zoned.nanos.toLong())
}
