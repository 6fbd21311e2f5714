package app.geo

import app.booking.model.TimePickerConfig
import app.time.TimeProvider
import java.time.ZoneId
import java.util.Optional
import kotlin.math.ceil
import kotlin.ranges.ClosedRange
import kotlin.time.Duration
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.toKotlinInstant
import optional.OptionalMapper

/**
 * Returns the implication category for a given booking time using the currently given config.
 */
fun Instant.checkBookingTime(
    config: TimePickerConfig,
    timeProvider: TimeProvider,
): Optional<BookingTimeIssue> {
    val allowedRange = config.allowedRange()
    // Ad-hoc booking allows any time from the unrounded present. Otherwise the start offset is
    // added first.
    val earliestBookingTime = when {
        config.isAdhocBookingEnabled -> timeProvider.currentInstant().toKotlinInstant()
        else -> timeProvider.currentInstant().toKotlinInstant() + allowedRange.start
    }

    // The current time is rounded up to the next step. With a 5-minute step at 10:02, now becomes
    // 10:05, so a booking at 10:03 is IN_PAST.
    val now = timeProvider.roundedTimeAfter(config.step)
    return OptionalMapper.of(
        when {
            // The order matters: a past time is always reported as IN_PAST, never as TOO_EARLY.
            isInPast(now) -> BookingTimeIssue.IN_PAST
            isTooEarly(earliestBookingTime) -> BookingTimeIssue.TOO_EARLY
            // The latest time counts from the rounded now, while the earliest counts from the
            // unrounded now.
            isTooLate(now + allowedRange.endInclusive) -> BookingTimeIssue.TOO_LATE
            else -> return Optional.empty()
        },
    )
}

/**
 * Returns the initial booking time of this config, rounded up to the configured step (never earlier than that time, so
 * the earliest time of a product booked ahead stays valid).
 */
fun TimePickerConfig.currentRoundedTime(): Instant =
    initialBookingTime.time.toKotlinInstant()
        .roundUpToMultiple(step)

/**
 * The time is rounded up to a whole multiple of step, counted from the epoch in UTC. With a
 * 15-minute step, 10:07 becomes 10:15, and 10:15 stays as it is.
 */
private fun Instant.roundUpToMultiple(step: Duration): Instant =
    Instant.fromEpochMilliseconds(
        ceil(toEpochMilliseconds() / step.inWholeMilliseconds.toDouble()).toLong() * step.inWholeMilliseconds,
    )

private fun TimePickerConfig.allowedRange(): ClosedRange<Duration> =
    prebookingOffsetStart..prebookingOffsetEnd

private fun Instant.isInPast(now: Instant): Boolean = this < now

private fun Instant.isTooEarly(earliestBookingTime: Instant): Boolean = this < earliestBookingTime

private fun Instant.isTooLate(latestBookingTime: Instant): Boolean = this > latestBookingTime

private fun TimeProvider.roundedTimeAfter(step: Duration): Instant =
    currentInstant().toKotlinInstant().roundUpToMultiple(step = step)

/**
 * This keeps the local time of day of this instant and takes the local date of date, both read in
 * timezone. Local times falling into a DST gap or overlap are resolved by the zone rules.
 */
fun Instant.withDate(date: Instant, timezone: ZoneId): Instant {
    val currentTime = toZoned(timezone)
    return LocalDateTime(
        date = date.toZoned(timezone).date,
        time = currentTime.time,
    ).toInstant(TimeZone.of(timezone.id))
}

/**
 * Returns an instant with the same zoned time as before, but based on the date indicated by [date].
 */
fun Instant.withLocalDate(date: LocalDate, timezone: ZoneId): Instant {
    val currentTime = toZoned(timezone)
    return LocalDateTime(
        date = date,
        time = currentTime.time,
    ).toInstant(TimeZone.of(timezone.id))
}

/**
 * Returns an instant with the **same zoned date** as before, but based at the time indicated by [hour] and [minute].
 */
fun Instant.withTime(hour: Int, minute: Int, timezone: ZoneId): Instant {
    // Seconds and nanoseconds become zero. LocalTime throws unless hour is 0..23 and minute is
    // 0..59.
    val date = toZoned(timezone)
    return LocalDateTime(
        date = date.date,
        time = LocalTime(hour, minute, 0, nanosecond = 0),
    ).toInstant(TimeZone.of(timezone.id))
}

/**
 * Returns the [LocalDateTime] representation of a given [Instant] in the given [timezone].
 */
fun Instant.toZoned(timezone: ZoneId): LocalDateTime = toLocalDateTime(TimeZone.of(timezone.id))
