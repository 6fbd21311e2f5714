package datetime

import java.time.Instant

/** Reads the API's ISO-8601 timestamps. */
object DateTimeConverter {
    fun toInstant(value: String): Instant = Instant.parse(value)
}
