package app.geo

import java.time.ZoneId
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toKotlinTimeZone
import kotlinx.datetime.toLocalDateTime

/** The wall-clock date and time of this instant in the given zone. */
fun Instant.toZoned(zone: ZoneId): LocalDateTime = toLocalDateTime(zone.toKotlinTimeZone())
