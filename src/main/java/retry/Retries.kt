package retry

import kotlinx.coroutines.delay

/** Thrown by an attempt that failed and may be run again by [withRetries]. */
class RideFetchAbort : Exception()

/** Seconds to wait between attempts to watch a ride: the doubling backoff of [retryDelaysInSeconds]. */
fun delaySequenceInSeconds(): Sequence<Long> = retryDelaysInSeconds()

/** The waits in milliseconds before each of [count] retries. */
fun retryDelaySequence(count: Int): List<Long> = delaySequenceInSeconds().take(count).map { it * 1000 }.toList()

/** Runs [block]; after a [RideFetchAbort] waits the next of [delays] and runs it again; once they are used up the last failure is thrown. */
suspend fun <T> withRetries(delays: List<Long>, block: suspend () -> T): T {
    for (wait in delays) {
        try {
            return block()
        } catch (abort: RideFetchAbort) {
            delay(wait)
        }
    }
    return block()
}
