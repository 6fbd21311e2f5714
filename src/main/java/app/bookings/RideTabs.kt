/*
 * Shifts booking instants onto later calendar days in a given zone while keeping local clock
 * times, maps tabs to API filter types, and turns the booking state into display state by
 * formatting each ride and series booking.
 */
package app.bookings

import api.models.ApiRideFilterType
import app.eldezo.RideBookingItemFormatter
import app.time.TimeProvider2
import java.time.ZoneId
import kotlin.time.Duration.Companion.days
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toKotlinInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Null passes through as null. A calendar week in [zoneId], so across a daylight-saving change the
 * local clock time stays.
 */
fun plusWeek(futureDate: Instant?, zoneId: ZoneId) = futureDate?.plus(1, DateTimeUnit.WEEK, TimeZone.of(zoneId.id))

// Combines tomorrow's date with the time of day of futureDate.
fun rangeFor(
    futureDate: Instant?,
    zoneId: ZoneId,
    timeProvider: TimeProvider2
): Instant? {
    // Tomorrow is now plus 24 hours, read as a local date in zoneId, so a futureDate at 08:30
    // local becomes tomorrow at 08:30 there.
    return futureDate?.let {
        val min = timeProvider.now().toKotlinInstant().plus(1.days).toZonedPeriod(zoneId).date
        val time = it.toZonedPeriod(zoneId).time
        val dateTime = LocalDateTime(min, time)

        dateTime.toInstant(TimeZone.of(zoneId.id))
    }
}

/**
 * Reads the instant as the wall-clock date and time in the zone.
 */
fun Instant.toZonedPeriod(timezone: ZoneId): LocalDateTime {
    return toLocalDateTime(TimeZone.of(timezone.id))
}

/**
 * The when is exhaustive over the sealed Tab, so a new tab kind will not compile until it is
 * mapped here.
 */
fun Tab<*, *>.toTabStatus() = when (this) {
    is Tab.Active -> ApiRideFilterType.ACTIVE
    is Tab.Past -> ApiRideFilterType.FINISHED_OR_CAUSED_FEE_OR_CANCELLED_BY_OPERATOR
}

/**
 * Selected and loading flags carry over unchanged, only the list items are formatted, and the tabs
 * are gathered back into a set.
 */
fun State.toViewState(formatter: RideBookingItemFormatter) = ViewState(
        hasOngoingRide = hasOngoingRide,
        tabs = tabs.map { tab ->
            when (tab) {
                is Tab.Past -> Tab.Past(
                        selected = tab.selected,
                        isLoading = tab.isLoading,
                        rides = tab.rides.map { formatter.mapRideBooking(it) })

                is Tab.Active ->
                    Tab.Active(
                            selected = tab.selected,
                            isLoading = tab.isLoading,
                            rides = tab.rides.map { formatter.mapRideBooking(it) },
                            eldeZo = tab.eldeZo.map { formatter.mapSeriesBooking(it) }
                    )
            }
        }.toSet()
)
