/*
 * Derives three analytics events from the ride knot state, one each for icon, colour and label. It
 * combines them with a fixed product-selection event into one AnalyticsEventWrapper flow. Each
 * mapper looks at every emitted state: outside Ready it yields an empty Optional, otherwise an
 * event chosen by the current step type. distinctUntilChanged on each stream drops repeated equal
 * values. combine emits only after all four inputs have produced a value, then again whenever any
 * of them changes.
 */
package app.booking.dates

import app.analytics.AnalyticsEvent2
import app.analytics.ArrivalColorEvent
import app.analytics.ArrivalIconEvent
import app.analytics.ArrivalLabelEvent
import app.analytics.ClearedColorEvent
import app.analytics.ClearedIconEvent
import app.analytics.ClearedLabelEvent
import app.analytics.DepartureLabelEvent
import app.analytics.DetailsColorEvent
import app.analytics.DetailsIconEvent
import app.analytics.DetailsLabelEvent
import app.analytics.FinishedColorEvent
import app.analytics.FinishedIconEvent
import app.analytics.FinishedLabelEvent
import app.analytics.RideDraftIconEvent
import app.analytics.RideDraftLabelEvent
import app.analytics.SetRouteBackFabTap
import app.analytics.SetRouteOriginMenuFabTap
import app.analytics.SetRoutePositionFabTap
import app.analytics.SetRouteProductSelectionFabTap
import app.booking.model.PassengerAreaStatus
import app.booking.model.RideState
import util.toOptional
import util.unwrap
import de.halfbit.knot3.CompositeKnot
import io.reactivex.rxjava3.core.Observable
import java.util.Optional
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.rx3.asFlow

internal class OfferSummaryState(knot: CompositeKnot<RideState>) : Stateful {
    /**
     * Optional equality compares its contents, so a step change that keeps the same icon event
     * produces no new emission here.
     */
    private val iconState: Observable<Optional<AnalyticsEvent2>> = knot.state
        .map(IconMapper()).distinctUntilChanged()
    private val colorState: Observable<Optional<AnalyticsEvent2>> = knot.state
        .map(ColorMapper()).distinctUntilChanged()
    private val labelState: Observable<Optional<AnalyticsEvent2>> = knot.state
        .map(LabelMapper()).distinctUntilChanged()
    /**
     * Each new value of one input is paired with the latest values of the other three. The fourth
     * input emits a single value, so that slot of the wrapper never changes.
     */
    private val state: Flow<AnalyticsEventWrapper> = combine(
        iconState.asFlow(),
        colorState.asFlow(),
        labelState.asFlow(),
        defaultSelection().asFlow(),
    ) { firstOptional, secondOptional, thirdOptional, fourthOptional ->
        AnalyticsEventWrapper(
            firstOptional.unwrap(),
            secondOptional.unwrap(),
            thirdOptional.unwrap(),
            fourthOptional.unwrap(),
        )
    }

    override fun getState(): Flow<AnalyticsEventWrapper> = state

    /**
     * Observable.just emits once and completes; combine keeps that single value for all later
     * emissions.
     */
    private fun defaultSelection() =
        Observable.just(SetRouteProductSelectionFabTap.toOptional())

    /**
     * Used as an RxJava map function over raw states. The when over the step is an expression
     * without else, so it must cover every step type, and the other two mappers do the same.
     */
    private class IconMapper : (Any) -> Optional<AnalyticsEvent2> {
        override fun invoke(it: Any): Optional<AnalyticsEvent2> {
            // The cast throws ClassCastException if the knot ever emits something that is not a
            // RideState.
            val it = it as RideState
            // ScheduledRideDraft maps to null before toOptional. TimedRideDraft and
            // RideDraftLoaded share RideDraftIconEvent, and DepartureStep reuses the origin-menu
            // FAB tap event.
            return when (it) {
                !is RideState.Ready ->
                    Optional.empty<AnalyticsEvent2>()

                else -> when (it.step) {
                    is PassengerAreaStatus.ScheduledRideDraft -> null
                    is PassengerAreaStatus.TimedRideDraft -> RideDraftIconEvent
                    is PassengerAreaStatus.RideDraftLoaded -> RideDraftIconEvent
                    is PassengerAreaStatus.DepartureStep -> SetRouteOriginMenuFabTap
                    is PassengerAreaStatus.ArrivalStep -> ArrivalIconEvent
                    is PassengerAreaStatus.RideDraftDetails -> DetailsIconEvent
                    is PassengerAreaStatus.RideDraftCleared -> ClearedIconEvent
                    is PassengerAreaStatus.FinishedStep -> FinishedIconEvent
                }.toOptional()
            }
        }
    }

    /**
     * All three draft steps map to SetRouteBackFabTap, and DepartureStep maps to
     * SetRoutePositionFabTap. Each remaining step has its own colour event.
     */
    private class ColorMapper : (Any) -> Optional<AnalyticsEvent2> {
        override fun invoke(it: Any): Optional<AnalyticsEvent2> {
            val it = it as RideState
            return when (it) {
                !is RideState.Ready ->
                    Optional.empty<AnalyticsEvent2>()

                else -> when (it.step) {
                    is PassengerAreaStatus.ScheduledRideDraft -> SetRouteBackFabTap
                    is PassengerAreaStatus.TimedRideDraft -> SetRouteBackFabTap
                    is PassengerAreaStatus.RideDraftLoaded -> SetRouteBackFabTap
                    is PassengerAreaStatus.DepartureStep -> SetRoutePositionFabTap
                    is PassengerAreaStatus.ArrivalStep -> ArrivalColorEvent
                    is PassengerAreaStatus.RideDraftDetails -> DetailsColorEvent
                    is PassengerAreaStatus.RideDraftCleared -> ClearedColorEvent
                    is PassengerAreaStatus.FinishedStep -> FinishedColorEvent
                }.toOptional()
            }
        }
    }

    /**
     * Follows IconMapper step for step: ScheduledRideDraft again gives null, and the other two
     * draft steps share RideDraftLabelEvent.
     */
    private class LabelMapper : (Any) -> Optional<AnalyticsEvent2> {
        override fun invoke(it: Any): Optional<AnalyticsEvent2> {
            val it = it as RideState
            return when (it) {
                !is RideState.Ready ->
                    Optional.empty<AnalyticsEvent2>()

                else -> when (it.step) {
                    is PassengerAreaStatus.ScheduledRideDraft -> null
                    is PassengerAreaStatus.TimedRideDraft -> RideDraftLabelEvent
                    is PassengerAreaStatus.RideDraftLoaded -> RideDraftLabelEvent
                    is PassengerAreaStatus.DepartureStep -> DepartureLabelEvent
                    is PassengerAreaStatus.ArrivalStep -> ArrivalLabelEvent
                    is PassengerAreaStatus.RideDraftDetails -> DetailsLabelEvent
                    is PassengerAreaStatus.RideDraftCleared -> ClearedLabelEvent
                    is PassengerAreaStatus.FinishedStep -> FinishedLabelEvent
                }.toOptional()
            }
        }
    }
}
