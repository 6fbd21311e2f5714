/*
 * Turns each ride-state input into the header above the ride timeline. A state that is not Ready
 * gets NoHeader. A ready state is packed into a TimelineInput, and its status picks one of five
 * outcomes: a pick-up time range, a minutes countdown to pick-up or drop-off, the verification
 * code, or a fixed image header.
 */
package app.ride

import api.product.mapping.Availability
import api.product.mapping.AvailabilityMapper
import api.product.mapping.RideStatus
import java.time.Instant as Instant2
import design.PaymentMethodIcon
import app.res.RideStatusInput
import app.res.StyleIds
import app.resources2.ResourceIds
import app.ride2.Header
import app.ride2.RideState
import text.UiText
import app.time.TimeFormatter3
import io.reactivex.rxjava3.core.Observable
import java.time.ZoneId

/**
 * idleState and failedState are separate instances built the same way, used for Arrived and
 * Finished.
 */
private val idleState = Header.ImageHeader(PaymentMethodIcon.DEFAULT)
private val failedState = Header.ImageHeader(PaymentMethodIcon.DEFAULT)

private fun toTimelineState(input: RideStatusInput<RideState>): Header {
    // Initial and any other non-Ready state ends here with NoHeader.
    val rideState = input.value as? RideState.Ready ?: return Header.NoHeader
    val rideData = rideState.rideData
    // label carries the ride's verification code, which labelOrDash shows.
    val timelineInput = TimelineInput(
        rideStatus = rideState.rideStatus,
        now = input.now,
        timezone = rideData.timezone,
        pickupTimes = AvailabilityMapper.toAvailability(rideData.pickup),
        dropoffTimes = AvailabilityMapper.toAvailability(rideData.dropoff),
        label = rideData.verificationCode,
        timeFormatter = input.timeFormatter,
        timeRangeFormatter = input.timeRangeFormatter,
        resources = input.resources,
    )
    return timelineInput.mapRideStatus()
}

/**
 * Every input yields a header; there is no filtering of repeats here.
 */
internal fun Observable<RideStatusInput<RideState>>.mapTimeline(): Observable<Header> =
    map(::toTimelineState)

/**
 * Any Pending subtype and a scheduled acceptance show the planned time, driver en route counts
 * down to pick-up, and the three pick-up steps before boarding show the code. Onboard counts down
 * to drop-off. Unlisted statuses get NoHeader.
 */
private fun TimelineInput.mapRideStatus(): Header = when (this.rideStatus) {
    is RideStatus.Pending -> this.timeRangeText()
    RideStatus.Ongoing.Accepted.Scheduled -> this.timeRangeText()
    RideStatus.Ongoing.DriverEnRouteTracked, RideStatus.Ongoing.Pickup.DriverEnRoute -> this.pickupLabel()
    RideStatus.Ongoing.Pickup.ArrivingOnly, RideStatus.Ongoing.Pickup.AwaitingConfirm, RideStatus.Ongoing.Pickup.PickedUpNotVerified -> this.labelOrDash()
    RideStatus.Ongoing.Pickup.Onboard -> this.dropoffLabel()
    RideStatus.Ongoing.Accepted.Arrived -> idleState
    is RideStatus.Ongoing.Finished -> failedState
    else -> Header.NoHeader
}

/**
 * Both parts read pickupTimes: start is the time or formatted range, end is the calendar day of
 * that time or of the range start. A missing value shows "-" in both.
 */
private fun TimelineInput.timeRangeText(): Header.TextHeader {

    val start = when (val times = this.pickupTimes) {
        is Availability.Single -> timeFormatter.format(
            instant = times.time,
            timeZone = timezone,
            style = TimeFormatter3.DateStyle.TIME,
        ).toString()

        is Availability.Range -> timeRangeFormatter.format(
            range = times.range,
            timeZone = timezone,
        ).toString()

        Availability.MissingOrFaulty -> "-"
    }

    val end = when (val times = this.pickupTimes) {
        is Availability.Single -> timeFormatter.format(
            instant = times.time,
            timeZone = timezone,
            style = TimeFormatter3.DateStyle.DAY_MONTH,
        ).toString()

        is Availability.Range -> timeFormatter.format(
            instant = times.start,
            timeZone = timezone,
            style = TimeFormatter3.DateStyle.DAY_MONTH,
        ).toString()

        Availability.MissingOrFaulty -> "-"
    }

    return Header.TextHeader(
        start = UiText.CREATOR.fromString(start),
        end = UiText.CREATOR.fromString(end),
    )
}

/**
 * The plural unit follows the end count: a window 5 to 12 minutes away shows "5–12" with the
 * quantity string for 12. A missing time gives minutesBetween(now, now), which is 0 raised to 1.
 */
private fun TimelineInput.pickupLabel(): Header.TextHeader {
    val (start, end) = when (val times = pickupTimes) {
        is Availability.Single -> {
            val minutes = minutesBetween(times.time, now, timezone)
            val unit = resources.getQuantityString(StyleIds.styleTitle, minutes)
            minutes.toString() to unit
        }

        is Availability.Range -> {
            val startMinutes = minutesBetween(times.start, now, timezone)
            val endMinutes = minutesBetween(times.end, now, timezone)
            val unit = resources.getQuantityString(StyleIds.styleTitle, endMinutes)
            formatRange(startMinutes, endMinutes) to unit
        }

        Availability.MissingOrFaulty -> {
            val minutes = minutesBetween(now, now, timezone)
            val unit = resources.getQuantityString(StyleIds.styleTitle, minutes)
            minutes.toString() to unit
        }
    }

    return Header.TextHeader(
        start = UiText.CREATOR.fromString(start),
        end = UiText.CREATOR.fromString(end),
    )
}

/**
 * Same countdown as pickupLabel, read from the drop-off times.
 */
private fun TimelineInput.dropoffLabel(): Header.TextHeader {
    val (start, end) = when (val times = dropoffTimes) {
        is Availability.Single -> {
            val minutes = minutesBetween(times.time, now, timezone)
            val unit = resources.getQuantityString(StyleIds.styleTitle, minutes)
            minutes.toString() to unit
        }

        is Availability.Range -> {
            val startMinutes = minutesBetween(times.start, now, timezone)
            val endMinutes = minutesBetween(times.end, now, timezone)
            val unit = resources.getQuantityString(StyleIds.styleTitle, endMinutes)
            formatRange(startMinutes, endMinutes) to unit
        }

        Availability.MissingOrFaulty -> {
            val minutes = minutesBetween(now, now, timezone)
            val unit = resources.getQuantityString(StyleIds.styleTitle, minutes)
            minutes.toString() to unit
        }
    }

    return Header.TextHeader(
        start = UiText.CREATOR.fromString(start),
        end = UiText.CREATOR.fromString(end),
    )
}

/**
 * A null verification code shows "-" next to the code title.
 */
private fun TimelineInput.labelOrDash(): Header.TextHeader = Header.TextHeader(
    start = UiText.CREATOR.fromString(label ?: "-"),
    end = UiText.CREATOR.fromResource(ResourceIds.verificationCodeTitle),
)

/**
 * Joins with an en dash, so 3 and 7 give "3–7".
 */
fun formatRange(start: Int, end: Int): String = "$start–$end"

// Whole minutes from now until the given time (now when missing), never less than one.
fun minutesBetween(
    date: Instant2?,
    now: Instant2,
    timezone: ZoneId,
): Int {
    val target = date ?: now
    // toMinutes truncates, so 4 min 59 s gives 4; a time already 10 minutes past gives -10, then
    // 1.
    return java.time.Duration.between(now, target).toMinutes().coerceAtLeast(1L).toInt()
}
