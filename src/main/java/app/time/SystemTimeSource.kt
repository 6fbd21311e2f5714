/*
 * Answers both time interfaces from the device clock and default zone. Only currentLocalTime
 * delegates to TimeSourceHolder's shared instance instead of java.time.
 */
package app.time

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import kotlinx.datetime.Instant as InstantValue

class SystemTimeSource : TimeProvider, LocalTimeProvider {
    override fun currentInstant(): Instant = Instant.now()
    override fun systemZoneId(): ZoneId = ZoneId.systemDefault()
    override fun currentLocalDateTime(): LocalDateTime = LocalDateTime.now()
    override fun currentLocalTime(): InstantValue = TimeSourceHolder.instance.now()
}
