/*
 * Feeds server times into a time-offset store through a fixed device clock and checks that the
 * warning stream emits once the offset exceeds three minutes, and only once.
 */
package app.time

import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import org.junit.Test

class OffsetWarningStreamTest {

    private val deviceNow = Instant.parse("2024-05-01T12:00:00Z")
    private val clock = object : TimeProvider {
        override fun currentInstant(): Instant = deviceNow
        override fun systemZoneId(): ZoneId = ZoneOffset.UTC
    }

    /**
     * Reports a server time that lies the given offset away from the fixed device time, so the
     * store's offset equals that offset.
     */
    private fun TimeOffsetStore.serverAt(offset: Duration) =
        updateOffsetAt(deviceNow.plus(offset).atZone(ZoneOffset.UTC))

    @Test
    fun warnsOnceWhenTheClockIsOffByMoreThanThreeMinutesEitherWay() {
        val store = TimeOffsetStore(clock)
        val warnings = OffsetWarningStream(store).warnings.test()

        store.serverAt(Duration.ofMinutes(2))
        store.serverAt(Duration.ofMinutes(3))
        // Two minutes and exactly three minutes both stay within tolerance.
        warnings.assertNoValues()

        store.serverAt(Duration.ofMinutes(-4))
        store.serverAt(Duration.ofMinutes(10))
        // Minus four minutes raises the single warning. Ten minutes, though still off, adds no
        // second one.
        warnings.assertValueCount(1)
    }

}
