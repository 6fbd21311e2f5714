/*
 * Maps each ride state to one status message for display. A Ready state is flattened into a
 * TimelineSource, with pickup and dropoff converted to Availability, alongside the clock,
 * formatter and resources. chooseMessage then runs the status predicates in a fixed order, and the
 * first match picks either a string resource or a plural text built from day counts. Any other
 * state yields UiText.Empty.
 */
package app.ride

import api.product.mapping.Availability
import api.product.mapping.AvailabilityMapper
import api.product.mapping.RideStatus
import app.res.RideStatusInput
import app.res.StringIds
import app.res.StyleIds
import app.ride2.Fare
import app.ride2.RideState
import text.UiText
import io.reactivex.rxjava3.core.Observable

internal fun Observable<RideStatusInput<RideState>>.mapStates(): Observable<UiText> = map {
    // Non-Ready states short-circuit to UiText.Empty without building a source.
    val status = it.value as? RideState.Ready ?: return@map UiText.Empty
    chooseMessage(
        TimelineSource(
            status = status.rideStatus,
            now = it.now,
            timezone = status.rideData.timezone,
            summary = AvailabilityMapper.toAvailability(status.rideData.pickup),
            stops = status.rideData.dropoff,
            route = AvailabilityMapper.toAvailability(status.rideData.dropoff),
            clause = status.rideData.paymentPrice,
            addressFormatter = it.addressFormatter,
            resources = it.resources,
        )
    )
}

/**
 * First match wins. A Pending or Confirmed ride needs a charge above zero; otherwise it matches no
 * later check and ends at UiText.Empty. isFlagged is tested before isPlainKind, so a flagged
 * refusal is seen before the general Refused case.
 */
private fun chooseMessage(source: TimelineSource): UiText = when {
    source.isPositiveCountAlt() -> UiText.fromRes(StringIds.stringNext)
    source.isPositiveCount() -> UiText.fromRes(StringIds.stringBack)
    source.isSingleKind() -> UiText.fromRes(StringIds.stringSettings)
    source.isKindQ() -> UiText.fromText(source.pluralTextAlt())
    source.isKindO() -> UiText.fromRes(StringIds.stringEmail)
    source.isKindP() -> UiText.fromText(source.pluralText())
    source.isKindN() -> UiText.fromRes(StringIds.stringPayment)
    source.isFlagged() -> UiText.fromRes(StringIds.stringLogin)
    source.isPlainKind() -> UiText.fromRes(StringIds.stringLogout)
    else -> UiText.Empty
}

/**
 * The day span chooses the plural form and the label fills it. Single uses its day count for both,
 * and Range uses the end's count with a start–end label, so start 2 and end 5 give quantity 5 and
 * formatRange(2, 5). MissingOrFaulty counts from now to now. The dropoff stops are asserted
 * non-null and formatted as an extra argument.
 */
private fun TimelineSource.pluralText(): String = with(route) {
    val (span, label) = when (this) {
        is Availability.Single -> daysBetween(time, now, timezone).let { Pair(it, it.toString()) }
        is Availability.Range -> daysBetween(start, now, timezone).let { start ->
            daysBetween(end, now, timezone).let { end ->
                end to formatRange(start, end)
            }
        }

        Availability.MissingOrFaulty -> daysBetween(now, now, timezone).let { Pair(it, it.toString()) }
    }
    resources.getQuantityString(StyleIds.styleBody, span, label, addressFormatter.formatLocation(stops!!))
}

/**
 * Applies the same span and label rules to the pickup summary, with no location argument.
 */
private fun TimelineSource.pluralTextAlt(): String = with(summary) {
    val (span, label) = when (this) {
        is Availability.Single -> daysBetween(time, now, timezone).let { Pair(it, it.toString()) }
        is Availability.Range -> daysBetween(start, now, timezone).let { start ->
            daysBetween(end, now, timezone).let { end -> end to formatRange(start, end) }
        }

        Availability.MissingOrFaulty -> daysBetween(now, now, timezone).let { Pair(it, it.toString()) }
    }
    resources.getQuantityString(StyleIds.styleButton, span, label)
}

/**
 * clause is smart-cast to Fare.Charge; a price of exactly zero does not count.
 */
private fun TimelineSource.isPositiveCount(): Boolean =
    status == RideStatus.Open.Confirmed
            && clause is Fare.Charge
            && clause.price > 0

private fun TimelineSource.isPositiveCountAlt(): Boolean =
    status == RideStatus.Open.Pending
            && clause is Fare.Charge
            && clause.price > 0

private fun TimelineSource.isSingleKind(): Boolean =
    status == RideStatus.Closed.Completed

private fun TimelineSource.isFlagged(): Boolean =
    status.let {
        it is RideStatus.Closed.Refused.Flagged && it.flagged
    }

private fun TimelineSource.isPlainKind(): Boolean =
    status is RideStatus.Closed.Refused

private fun TimelineSource.isKindN(): Boolean =
    status == RideStatus.Closed.Failed.Expired

private fun TimelineSource.isKindO(): Boolean =
    status == RideStatus.Closed.Failed.Lost

private fun TimelineSource.isKindP(): Boolean =
    status == RideStatus.Closed.Failed.Dropped

private fun TimelineSource.isKindQ(): Boolean =
    status == RideStatus.Closed.Failed.Declined
            || status == RideStatus.Closed.Failed.Aborted
