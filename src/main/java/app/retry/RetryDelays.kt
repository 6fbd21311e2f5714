package app.retry

/** Seconds to wait before each attempt: the first attempt at once, then a doubling backoff. */
fun retryDelays(): Sequence<Long> = sequenceOf(0L, 1L, 2L, 4L, 8L, 16L)
