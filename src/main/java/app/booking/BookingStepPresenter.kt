/*
 * Builds the offer-step texts and leg list from the knot's state stream and routes station
 * selection into navigation. selectStation pushes a StationChange.Selected into the knot. The
 * reducer registered by install resolves it against the selected solution's legs and emits a
 * NavigationSignal action. The action watcher forwards that action to the signals relay, and
 * outputs maps it to NavigateToStationDetailsData. So install must have run on the knot before
 * selections produce any output.
 */
package app.booking

import app.rx.mapNotNull
import app.knot.Feature
import com.jakewharton.rxrelay3.PublishRelay
import api.models.BookedSolution
import api.product.mapping.Availability
import api.product.mapping.toAvailability
import api.product.mapping.toCoordinateModel
import api.product.mapping.toIconResIds
import api.product.mapping.toRideDetails
import api.product.mapping.toServiceIconRes
import api.product.mapping.toTransportIconRes
import app.booking.model.State
import app.booking.model.Step
import app.booking.model.findSolutionById
import app.booking.model.isRecurring
import app.di.DiscountItem
import app.di.StopStrings
import app.formatting.AddressFormatter
import app.time.TimeFormatter3.DateStyle
import app.time.TimeFormatter
import app.time.TimeProvider
import app.time.TimeRangeFormatter
import text.UiText
import java.util.Optional
import kotlin.time.Duration.Companion.seconds
import kotlinx.datetime.toKotlinInstant
import map.bounds.GeoPoint
import pb.OfferItem
import util.unwrap
import util.toOptional
import io.reactivex.rxjava3.core.Observable
import de.halfbit.knot3.Effect
import de.halfbit.knot3.CompositeKnot

/**
 * Texts and leg items of the selected offer, plus navigation to station details.
 */
class BookingStepPresenter(
    private val knot: CompositeKnot<State>,
    private val timeProvider: TimeProvider,
    private val timeFormatter: TimeFormatter,
    private val timeRangeFormatter: TimeRangeFormatter,
    private val addressFormatter: AddressFormatter
) : Feature<State>,
    RatingMapper {

    /**
     * Bridges knot actions to outputs; a PublishRelay keeps no past values, so only subscribers
     * present when a signal is accepted receive it.
     */
    private val signals: PublishRelay<NavigationSignal> = PublishRelay.create()

    /**
     * Each read of this getter builds a new mapped stream; signals for which toViewModel returns
     * null are dropped.
     */
    override val outputs: Observable<NavigateToStationDetailsData>
        get() = signals.mapNotNull { toViewModel(it) }

    /**
     * Shows the date of the first leg's first departure time, in the solutions' zone, together
     * with the stop count. A recurring booking shows only the count, and a missing leg or time
     * gives empty text.
     */
    override val fareText: Observable<UiText> =
        knot.state.distinctStationChanges { step ->
            val selected = findSolutionById(step.solutions, step.ride.solutionId)
            val leg = selected?.legs?.firstOrNull()
            val firstTime = leg?.from?.times?.firstOrNull()
            if (leg == null || firstTime == null) return@distinctStationChanges Optional.empty()
            val dateText = UiText.text(
                timeFormatter.format(
                    firstTime,
                    step.solutions.zone,
                    DateStyle.DATE_SHORT_OR_TODAY
                ).toString()
            )
            // The count is passed both as plural quantity and as format argument, so 3 stops
            // select the plural form for 3 and insert "3".
            val stopsCountText = step.solutions.stops.size.let {
                UiText.plural(
                    StopStrings.nowPlayingpPlaceTwo,
                    it,
                    it
                )
            }
            return@distinctStationChanges if (step.options?.eldeZo.isRecurring()) {
                stopsCountText.toOptional()
            } else {
                // The non-recurring form joins the date and count texts with a dash.
                UiText.text("%s — %s", dateText, stopsCountText).toOptional()
            }
        }.map { it.unwrap() ?: UiText.EMPTY }

    /**
     * Maps every leg of the selected solution to one OfferItem in leg order; an unknown solutionId
     * yields an empty list.
     */
    override val items: Observable<List<OfferItem>> = knot.state
        .distinctStationChanges { step ->
            val selected = findSolutionById(step.solutions, step.ride.solutionId) ?: return@distinctStationChanges Optional.empty()
            val list = selected.legs.map { leg ->
                // Provider text of the leg, falling back to its label texts
                val operatorLabel = leg.rideLocation?.toCoordinateModel()
                    ?: leg.label?.let { discount ->
                        val p = discount.primary
                        val s = discount.secondary
                        // With both texts present they are combined through a resource; otherwise
                        // whichever one exists is used as plain text.
                        when {
                            p != null && s != null -> UiText.resource(
                                DiscountItem.oload_promo,
                                p,
                                s
                            )

                            p != null -> UiText.text(p)
                            s != null -> UiText.text(s)
                            else -> UiText.EMPTY
                        }
                    } ?: UiText.EMPTY

                // Destination time when available, otherwise origin time plus leg duration
                val showTime = if (leg.to.times.isNotEmpty()) {
                    // The leg's own destination times are used whenever at least one exists.
                    formatStepPart(step, leg.to.toAvailability()).toString()
                } else {
                    val originAvailability = leg.from.toAvailability()
                    // Adds the leg duration to the first origin time, e.g. a 10:00 departure with
                    // 900 seconds gives 10:15; with no origin time, MissingOrFaulty makes
                    // formatStepPart return an empty string.
                    val estimated =
                        leg.from.times.firstOrNull()
                            ?.let { Availability.Single(it.plusSeconds(leg.durationSeconds)) }
                            ?: Availability.MissingOrFaulty
                    formatStepPart(step, estimated)
                }

                // Optional DRT icons
                val drtIcons = if (leg.mode == BookedSolution.JourneyLeg.TransportMode.DRT) {
                    // Icons apply only to DRT legs; missing ride details or icon names give an
                    // empty list.
                    leg.to.rideDetails?.iconNames?.toIconResIds()?.toList().orEmpty()
                } else {
                    emptyList()
                }

                OfferItem(
                    duration = durationMinutes(leg),
                    addressFrom = addressFormatter.formatLocation(leg.from),
                    addressTo = addressFormatter.formatLocation(leg.to),
                    startTime = formatStepPart(step, leg.from.toAvailability()).toString(),
                    showTime = showTime.toString(),
                    originGeoPoint = GeoPoint(leg.from.latitude, leg.from.longitude),
                    destinationGeoPoint = GeoPoint(
                        leg.to.latitude,
                        leg.to.longitude
                    ),
                    fromLocation = leg.from.id,
                    toLocation = leg.to.id,
                    legMode = leg.mode,
                    provider = operatorLabel,
                    serviceIcon = leg.toServiceIconRes(),
                    transportIcon = leg.toTransportIconRes(),
                    drtIcons = drtIcons
                )
            }
            list.toOptional()
        }.map { it.unwrap() ?: emptyList() }

    override fun selectStation(stationId: String) {
        // Handled by the StationChange.Selected reducer that install registers.
        knot.change.accept(StationChange.Selected(stationId))
    }

    override fun install(knot: CompositeKnot<State>) {
        knot.registerPrime<Any, Any> {
            changes {
                // Leaves the state unchanged in every branch and differs only in the action
                // emitted.
                reduce<StationChange.Selected> { change ->
                    if (this !is State.Ready || step !is Step.Booking.Offer) {
                        // A null action means the selection is ignored outside the Offer step.
                        return@reduce Effect.WithAction(this, null)
                    }
                    val bookingStep = step as Step.Booking
                    check(bookingStep is Step.Booking.Offer)
                    val solution = findSolutionById(bookingStep.solutions, bookingStep.ride.solutionId)
                        ?: return@reduce Effect.WithAction(this)

                    // Checks each leg's origin and then its destination in leg order, so a
                    // transfer station shared by two legs resolves to its first occurrence.
                    val targetStation = solution.legs
                        .flatMap { listOf(it.from, it.to) }
                        .firstOrNull { it.id == change.stationId }

                    // No navigation happens when the matched station has no ride details, because
                    // the action is then null.
                    val signal = targetStation?.rideDetails?.let {
                        NavigationSignal.NavigateToStationDetailsSignal(
                            station = it.toRideDetails,
                            time = targetStation.time,
                            checkSchedulers = true,
                            rideId = bookingStep.ride.rideId
                        )
                    }
                    Effect.WithAction(this, signal)
                }
            }

            actions {
                // Passes each emitted NavigationSignal to the relay that feeds outputs.
                watch<NavigationSignal> { signal ->
                    signals.accept(signal)
                }
            }

        }
    }

    private fun toViewModel(
        signal: NavigationSignal
    ): NavigateToStationDetailsData? {
        return when (signal) {
            is NavigationSignal.NavigateToStationDetailsSignal -> {
                // Stays true only when the signal requested it and isTransferValid passes for the
                // station id, the current instant and the station's time.
                val checkSchedulers = signal.checkSchedulers && isTransferValid(
                    id = signal.station.id,
                    start = timeProvider.currentInstant().toKotlinInstant(),
                    end = signal.time
                )
                NavigateToStationDetailsData(signal.station, checkSchedulers, signal.rideId)
            }

            else -> null
        }
    }

    // Formats a single time or a time range in the zone of the step's solutions
    private fun formatStepPart(
        step: Step.Booking.Offer,
        availability: Availability
    ): CharSequence {
        // Single times use the time-only style and ranges use the range formatter. Any other
        // availability, such as MissingOrFaulty, becomes an empty string.
        return when (availability) {
            is Availability.Single -> {
                timeFormatter.format(
                    availability.time,
                    step.solutions.zone,
                    DateStyle.TIME
                )
            }

            is Availability.Range -> {
                // Both ends are converted to kotlinx Instants to form the closed range passed to
                // the formatter.
                timeRangeFormatter.formatRange(availability.start.toKotlinInstant()..availability.end.toKotlinInstant(), step.solutions.zone)
            }

            else -> ""
        }
    }
}
