/*
 * Builds a wait limit from a ride's creation time, its arrival and the current time, with a window
 * of at most 40 seconds. A missing arrival means there is no limit.
 */
package app.booking3

import app.time.TimeProvider2
import java.time.Duration
import java.time.Instant

class TimeWindowLimitProvider constructor(
    private val timeProvider: TimeProvider2,
) : RouteFactory {
    override fun createRoute(rideCreatedAt: Instant, arrival: Instant?): WaitLimit {
        if (arrival == null) {
            return WaitLimit.Infinite
        }
        val rideCreatedTimeInSec = Duration.between(rideCreatedAt, arrival).seconds.toInt()
        val restTimeInSec = Duration.between(timeProvider.now(), arrival).seconds.toInt()
        if (restTimeInSec <= 0) {
            return WaitLimit.Limited(timeInSec = MAX_TIME_IN_SEC, timeRestInSec = 0, delayInSec = 0)
        }
        // When the ride was created at most 40 s before arrival, that span is the window and the
        // remaining time is the real one.
        if (rideCreatedTimeInSec <= MAX_TIME_IN_SEC) {
            return WaitLimit.Limited(
                timeInSec = rideCreatedTimeInSec,
                timeRestInSec = restTimeInSec,
                delayInSec = 0
            )
        }
        if (restTimeInSec <= MAX_TIME_IN_SEC) {
            return WaitLimit.Limited(
                timeInSec = MAX_TIME_IN_SEC,
                timeRestInSec = restTimeInSec,
                delayInSec = 0
            )
        }
        // Example: with 100 s left, the window and the remaining time are both 40 s, after a 60 s
        // delay.
        return WaitLimit.Limited(
            timeInSec = MAX_TIME_IN_SEC,
            timeRestInSec = MAX_TIME_IN_SEC,
            delayInSec = restTimeInSec - MAX_TIME_IN_SEC
        )
    }

    private companion object {
        private const val MAX_TIME_IN_SEC = 40
    }
}
