/*
 * Turns the booked journey solutions in a ride state into the UI models for the connection list,
 * and paces when the ready list appears. toJourneyUi builds the header texts and maps each
 * solution through toRouteSummary. toRouteSummary uses toLegSummary for each leg, toStopLabel for
 * the start label and formatTime for the start time, and picks an analytics event from the
 * leg-mode checks. withMinDelay wraps the resulting state flow so a Ready state is not emitted
 * before a minimum time has passed since collection began.
 */
package app.booking.dates

import api.models.BookedSolution
import api.models.Document
import api.product.mapping.toCoordinateModel
import api.product.mapping.toServiceIconRes
import api.product.mapping.toTransportIconRes
import app.analytics.AnalyticsEvent2
import app.analytics.DrtAndPublicTransportEvent
import app.analytics.DrtEvent
import app.analytics.PublicTransportEvent
import app.booking.dates.OfferTree.OfferStatus
import app.booking.dates.OfferTree.PassengerAreaStatus
import app.booking.dates.OfferTree.RideOffer
import app.booking.dates.OfferTree.RideState
import app.booking.dates.OfferUiState as ConnectionsViewState
import api.models.BookedSolution.Pricing
import app.booking.timing.truncateToMinute
import datetime.Instant2
import app.di.PluralRes
import app.di.StringRes
import app.formatting.AddressFormatter
import app.geo.toDetailModel
import payment.Money
import app.payment3.FormatMoneyAction
import text.UiText
import app.time.TimeFormatter
import app.time.TimeFormatter3
import java.time.ZoneId
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The start time is taken when collection begins, because the flow builder runs once per
 * collector. Only Ready states wait. With minDelayMs 500, a Ready state arriving after 200 ms
 * waits 300 ms. One arriving after 700 ms gets a negative delay, which returns at once. Non-Ready
 * states pass straight through.
 */
internal fun Flow<ConnectionsViewState>.withMinDelay(minDelayMs: Long): Flow<ConnectionsViewState> = flow {
    val start = System.currentTimeMillis()
    collect { state ->
        if (state is ConnectionsViewState.Ready) {
            val elapsed = System.currentTimeMillis() - start
            delay(minDelayMs - elapsed)
        }
        emit(state)
    }
}


/**
 * Yields the step only when the state is Ready and its step is RideDraftCleared; any other state
 * or step gives null.
 */
internal fun RideState.journeyOf(): PassengerAreaStatus.RideDraftCleared? =
    (this as? RideState.Ready)?.step as? PassengerAreaStatus.RideDraftCleared


internal fun PassengerAreaStatus.RideDraftCleared.Journey.toJourneyUi(addressFormatter: AddressFormatter, formatMoney: FormatMoneyAction, timeFormatter: TimeFormatter, zone: ZoneId): ConnectionsViewState.Ready {
    val solutions = detail.solutions
    // An empty list uses a dedicated zero string; otherwise the size serves as both the plural
    // quantity and the format argument.
    val countText = when {
        solutions.isEmpty() -> UiText.Resource(StringRes.available_rides_and_transport_zero)
        else -> UiText.Quantity(PluralRes.available_rides_and_transport, solutions.size, solutions.size)
    }
    return ConnectionsViewState.Ready(
        connectionsNumber = countText,
        connectionSubtitle = UiText.Resource(StringRes.trip_from_to, addressFormatter.formatLocation(endpoints.from.toDetailModel(null)), addressFormatter.formatLocation(endpoints.to.toDetailModel(null))),
        publicTransportOnlyInfo = if (!solutions.anyDemandResponse()) {
            if (detail.status is OfferStatus.Detailed.Instant) UiText.Resource(StringRes.public_transport_only_no_walking)
            else UiText.Resource(StringRes.public_transport_only)
        } else {
            null
        },
        noOffersInfo = solutions.isEmpty(),
        connections = solutions.map { solution -> solution.toRouteSummary(formatMoney, timeFormatter, zone) },
    )
}

fun BookedSolution.hasDemandResponse(): Boolean =
    legs.any { leg -> leg.mode == BookedSolution.JourneyLeg.TransportMode.DRT }

fun List<BookedSolution>.anyDemandResponse(): Boolean =
    any { solution -> solution.hasDemandResponse() }

private fun List<BookedSolution.JourneyLeg>.hasDemandResponseLeg(): Boolean =
    any { leg -> leg.mode == BookedSolution.JourneyLeg.TransportMode.DRT }

fun List<BookedSolution.JourneyLeg>.hasDrtAndPublicTransport(): Boolean =
    hasDemandResponseLeg() && hasPublicTransport()

private fun List<BookedSolution.JourneyLeg>.hasPublicTransport(): Boolean =
    any { leg -> leg.mode == BookedSolution.JourneyLeg.TransportMode.PUBLIC_TRANSPORT }


private fun BookedSolution.toRouteSummary(formatMoney: FormatMoneyAction, timeFormatter: TimeFormatter, zone: ZoneId): RideOffer {
    val hops = legs.map { leg -> leg.toLegSummary() }

    // For UI we show hops where we actually travel provider vehicle. Without WALK and UNSUPPORTED.
    val transferCount = hops.filter { hop -> hop.transportMode != BookedSolution.JourneyLeg.TransportMode.WALK && hop.transportMode != BookedSolution.JourneyLeg.TransportMode.UNSUPPORTED }.size - 1

    // Only the first time of the first leg's start and of the last leg's end are used; missing
    // legs or times leave the duration as UiText.None and the start time empty.
    val departureTime = legs.firstOrNull()?.from?.times?.firstOrNull()
    val arrivalTime = legs.lastOrNull()?.to?.times?.firstOrNull()

    val textDuration = if (departureTime != null && arrivalTime != null) {
        // Both ends are truncated to the minute before subtracting, so 10:05:50 to 10:20:10 shows
        // 15 minutes rather than 14.
        UiText.Resource(StringRes.duration_duration_minutes, (arrivalTime.truncateToMinute() - departureTime.truncateToMinute()).inWholeMinutes.toInt())
    } else {
        UiText.None
    }
    // Walking seconds are summed across WALK legs before converting, so 90 s plus 100 s shows 3
    // minutes, not 1 plus 1.
    val hopsWalkingDuration = legs.filter { it.mode == BookedSolution.JourneyLeg.TransportMode.WALK }.sumOf { it.durationSeconds }.seconds.inWholeMinutes
    val walkingDurationText = UiText.Resource(StringRes.duration_duration_minutes, hopsWalkingDuration)

    // Equals the riding hops beyond the three displayed; five riding hops give 2, and three or
    // fewer give no text.
    val hopsRemaining = (transferCount + 1) - 3

    val text = hopsRemaining.takeIf { it > 0 }?.let { UiText.Resource(StringRes.more_hops, it) }

    val label = when (val document = document) {
        null -> UiText.None
        else -> document.toStopLabel(formatMoney)
    }
    val hopsTransportCountText = when {
        transferCount > 0 -> UiText.Quantity(PluralRes.hops_transport_count, transferCount, transferCount)
        else -> UiText.None
    }

    val hopsRides = hops.filter { it.transportMode != BookedSolution.JourneyLeg.TransportMode.WALK && it.transportMode != BookedSolution.JourneyLeg.TransportMode.UNSUPPORTED }
    // Each transport name fills one "%s" placeholder of the joined format.
    val hopsTransportNames = hopsRides.mapNotNull { it.transportName }.let { transports ->
        UiText.Text(transports.joinToString(postfix = ",") { "%s" }, *transports.toTypedArray())
    }
    val hopsToDisplay = hopsRides.take(3)

    // Checks run from most to least specific, so a solution with both DRT and public transport
    // legs gets the combined event, not DrtEvent.
    val rideOfferAnalyticsEvent: AnalyticsEvent2? = when {
        legs.hasDrtAndPublicTransport() -> DrtAndPublicTransportEvent
        legs.hasDemandResponseLeg() -> DrtEvent
        legs.hasPublicTransport() -> PublicTransportEvent
        else -> null
    }

    return RideOffer(
        id = id,
        startTimeText = UiText.Text(formatTime(departureTime, timeFormatter, zone).toString()),
        startLabel = label,
        hopsTransportCountText = hopsTransportCountText,
        durationText = textDuration,
        walkingDurationText = walkingDurationText,
        hopsTransportNames = hopsTransportNames,
        hopsToDisplay = hopsToDisplay,
        remainingHopsText = text,
        rideOfferAnalyticsEvent = rideOfferAnalyticsEvent,
    )
}


private fun BookedSolution.JourneyLeg.toLegSummary(): RideOffer.Hop = RideOffer.Hop(
    transportMode = mode,
    transportName = rideLocation?.toCoordinateModel() ?: UiText.Text(vehicle?.name),
    serviceIconRes = toServiceIconRes(),
    transportIconRes = toTransportIconRes(),
)

/**
 * An explicit label wins. Otherwise the adjusted price's amount and currency are preferred over
 * the base price, each falling back separately, and ESTIMATE pricing marks the text as an
 * estimate.
 */
private fun Pricing.toStopLabel(formatMoney: FormatMoneyAction): UiText = when {
    label != null -> UiText.Text(label)
    else -> formatMoney.toUiText(
        Money((adjustedPrice ?: price).amount, adjustedPrice?.currency ?: price.currency),
        isEstimate = type == Document.PriceType.ESTIMATE,
    )
}

/**
 * A null instant yields an empty string, which becomes empty start-time text.
 */
private fun formatTime(instant: Instant2?, formatter: TimeFormatter, zone: ZoneId): CharSequence =
    instant?.let { formatter.format(it, zone, TimeFormatter3.DateStyle.TIME) } ?: ""
