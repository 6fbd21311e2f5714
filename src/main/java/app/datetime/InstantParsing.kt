package app.datetime

import java.time.Instant

/** The instant an ISO-8601 text (as the API sends it) names. */
fun String.convert(): Instant = Instant.parse(this)
