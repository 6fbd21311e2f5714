package app.time

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.datetime.Instant as InstantValue

/** The device clock and zone. */
interface TimeProvider {
    fun currentInstant(): Instant
    fun systemZoneId(): ZoneId

    /** The device's date and time now, in its zone. */
    fun now(): ZonedDateTime = currentInstant().atZone(systemZoneId())
}

/** The device's local date and time. */
interface LocalTimeProvider {
    fun currentLocalDateTime(): LocalDateTime
    fun currentLocalTime(): InstantValue
}
