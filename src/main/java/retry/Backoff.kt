package retry

import kotlinx.coroutines.delay

/** Thrown by a [retryWithBackoff] block to have it run again after the next delay. */
class RetryException : Exception()

/** Waits in seconds between attempts: 1, 2, 4, ... up to a minute, [count] of them. */
fun backoffDelays(count: Int = Int.MAX_VALUE): Sequence<Long> =
    generateSequence(1L) { (it * 2).coerceAtMost(60L) }.take(count)

/** Runs [block], again after each of [delays] (seconds) while it throws [RetryException]; the last attempt's exception is thrown. */
suspend fun <T> retryWithBackoff(delays: Sequence<Long>, block: suspend () -> T): T {
    for (seconds in delays) {
        try {
            return block()
        } catch (_: RetryException) {
            delay(seconds * 1000)
        }
    }
    return block()
}
