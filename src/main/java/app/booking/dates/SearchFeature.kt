/*
 * Handles the back action for the ride draft flow kept in a CompositeKnot of RideState. refresh
 * pushes BackButtonClicked into the knot, and install registers reduceTripState to reduce it. That
 * reducer either moves or adjusts the step, or keeps the state and emits CancelAction. Each
 * CancelAction becomes a signal on the event relay, which getSplash exposes. load reports whether
 * the current state has a step to go back to.
 */
package app.booking.dates

import app.booking.dates.RideDraftTree.Step as PassengerAreaStatus
import app.booking.dates.RideDraftTree.State as RideState
import app.booking.dates.RideDraftTree.State.Ready
import app.booking.dates.RideDraftTree.State.Starting
import app.booking.model.TransitModeChecker
import app.booking.dates.RideDraftTree.Rules as RideStateChecks
import app.booking.dates.RideDraftTree.Rules as RouteStateUtils
import app.event.EventRelay
import app.knot.Feature
import app.booking.action.CancelAction
import rideactions.RideRequest
import io.reactivex.rxjava3.core.Observable
import de.halfbit.knot3.Effect
import de.halfbit.knot3.DelegatingPrimeBuilder
import de.halfbit.knot3.DelegatingChangesBuilder
import de.halfbit.knot3.CompositeKnot

class SearchFeature(knot: CompositeKnot<RideState>) : Refreshable, Loadable, SplashHost, Feature<RideState> {
    private val knot: CompositeKnot<RideState>
    private val distinctState: Observable<Boolean>
    private val eventRelay: EventRelay
    private val latestState: Observable<Unit>

    init {
        this.knot = knot
        val onBackState = knot.state
        // Emits true only for a Ready state whose step has a previous step and is not
        // FinishedStep; Starting maps to false. Repeated equal values are dropped.
        distinctState = onBackState.map { rideState: RideState ->
            when (rideState) {
                is Starting -> false
                is Ready -> RouteStateUtils.getPreviousState(rideState.step) != null &&
                    rideState.step !is PassengerAreaStatus.FinishedStep
            }
        }.distinctUntilChanged()
        eventRelay = EventRelay.create()
        latestState = eventRelay.state()
    }

    override fun getSplash(): Observable<Unit> {
        return latestState
    }

    override fun load(): Observable<Boolean> {
        return distinctState
    }


    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<SearchAction, Any> { registerBindings(this) }
    }

    override fun refresh() {
        knot.change.accept(SearchAction.BackButtonClicked)
    }

    private sealed class SearchAction {
        data object BackButtonClicked : SearchAction()
    }

    private fun registerBindings(registrar: DelegatingPrimeBuilder<RideState, SearchAction, Any>) {
        registrar.changes { val changesBuilder = this
            changesBuilder.reduce(SearchAction.BackButtonClicked::class) { action -> reduceTripState(changesBuilder, this, action) }
        }
        registrar.actions { val actionsBuilder = this
            actionsBuilder.perform<CancelAction> {
                val cancelActions = this
                    // Each CancelAction signals the relay once. The switchMap to an empty
                    // observable means this performer feeds no actions back into the knot.
                    cancelActions.doOnNext { eventRelay.accept(Unit) }.switchMap { Observable.empty<SearchAction>() }
                }

        }
    }

    private fun reduceTripState(
        changesBuilder: DelegatingChangesBuilder<RideState, SearchAction, Any>,
        state: RideState,
        action: SearchAction.BackButtonClicked
    ): Effect<RideState, Any> {
        // Starting has no previous step, so back keeps the state and emits CancelAction. A Ready
        // step with no previous step ends the same way after the if.
        return when (state) {
            is Starting -> Effect.WithAction(state, CancelAction)

            is Ready -> {
                val step = state.step
                val previousState = RouteStateUtils.getPreviousState(step)
                if (previousState != null) {
                    // Branches are tried top to bottom, and the first match wins. For example,
                    // when the product is unavailable and the step is RideDraftWithOffers, the
                    // unavailable-offers branch applies. The transit-mode branch is therefore
                    // reached only when the product is available.
                    when {
                        step is PassengerAreaStatus.FinishedStep ->
                            return Effect.WithAction(state.copy(step = previousState))

                        // With an available product, back from PendingDraft ignores previousState.
                        // The step becomes a ClearedDraft with the same origin, booking time,
                        // destination and options, and a RideRequest is emitted with the
                        // destination and the ride id.
                        state.product.availability().isAvailable && step is PassengerAreaStatus.RideDraftCleared.PendingDraft ->
                            return Effect.WithAction(
                                state.copy(
                                    step = PassengerAreaStatus.RideDraftCleared.ClearedDraft(
                                        step.origin(),
                                        step.bookingTime(),
                                        step.destination(),
                                        step.options()
                                    )
                                ),
                                RideRequest(step.destination(), step.ride().id())
                            )

                        // This branch and the next return only the current state. Back therefore
                        // leaves a ClearedDraft with an available product, or a RideDraftWithTime
                        // with an unavailable one, as it is.
                        state.product.availability().isAvailable && step is PassengerAreaStatus.RideDraftCleared.ClearedDraft ->
                            return Effect.WithAction(state)

                        !state.product.availability().isAvailable && step is PassengerAreaStatus.RideDraftDetails.RideDraftWithTime ->
                            return Effect.WithAction(state)

                        // The step is rebuilt through withRideData from its own offers, and a
                        // RideRequest with the pickup id and the offers id is emitted.
                        !state.product.availability().isAvailable && step is PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers ->
                            return Effect.WithAction(
                                state.copy(step = RideStateChecks.withRideData(step, step.offers())),
                                RideRequest(step.pickup().id(), step.offers().id())
                            )

                        step is PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers &&
                            TransitModeChecker.isTransitMode(step.rideOptions()?.eldeZo) ->
                            return Effect.WithAction(
                                state.copy(step = RideStateChecks.withRideData(step, step.offers())),
                                RideRequest(step.pickup().id(), step.offers().id())
                            )

                        // An expired RideDraftLoaded stays put. Otherwise needsRefresh is cleared
                        // instead of stepping back, so a second back press on that draft falls
                        // through to previousState.
                        step is PassengerAreaStatus.RideDraftLoaded && step.isExpired ->
                            return Effect.WithAction(state)

                        step is PassengerAreaStatus.RideDraftLoaded && step.needsRefresh ->
                            return Effect.WithAction(
                                state.copy(
                                    step = step.copy(needsRefresh = false)
                                )
                            )

                        else ->
                            return Effect.WithAction(
                                state.copy(step = previousState)
                            )
                    }
                }
                Effect.WithAction(state, CancelAction)
            }
        }
    }
}
