package dates

import java.time.Instant
import java.time.OffsetDateTime

/** An API time (ISO-8601 with an offset) as an instant. */
fun String.toInstant(): Instant = OffsetDateTime.parse(this).toInstant()
