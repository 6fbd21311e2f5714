package app.time

import java.time.Instant

/** The current time, as the app reads it. */
fun interface TimeProvider2 {
    fun now(): Instant
}
