package retry

/** Seconds to wait between attempts: a doubling backoff from one second, without end. */
fun retryDelaysInSeconds(): Sequence<Long> = generateSequence(1L) { it * 2 }
