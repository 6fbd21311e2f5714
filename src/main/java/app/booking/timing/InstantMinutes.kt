package app.booking.timing

import app.booking.truncateToMinute
import java.time.Instant
import kotlinx.datetime.toKotlinInstant

/** Drops the seconds below the last full minute, as a kotlinx instant (so two such can be subtracted). */
fun Instant.truncateToMinute(): kotlinx.datetime.Instant = toKotlinInstant().truncateToMinute()
