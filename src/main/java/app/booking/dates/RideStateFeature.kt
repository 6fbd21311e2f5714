/*
 * Keeps the ready ride state in step with a stored ride while the booking waits for or shows
 * offers. A stream watches ready states whose step is a draft-details or draft-cleared step. It
 * keys them by step kind and ride ID and switches to the database observation of that ride,
 * mapping each record to ride data. Every update goes through the reducer. The reducer either
 * merges the new ride data into the current step, or normalizes the step and emits a mapped action
 * when the new offers call for it.
 */
package app.booking.dates

import app.knot.Feature
import app.booking.dates.RideDraftTree.Rules as RideStateChecks
import app.booking.dates.RideDraftTree.Rules as RouteStateUtils
import app.booking.dates.RideDraftTree.RideDataMapper as BookingMappers
import app.booking.dates.RideDraftTree.OfferStatus
import app.booking.dates.RideDraftTree.Step as PassengerAreaStatus
import app.booking.dates.RideDraftTree.RideData
import app.booking.model.EldeZo as RideSeries
import app.booking.dates.RideDraftTree.State as RideState
import app.booking.model.TransitModeChecker
import app.ride3.DatabaseStore
import io.reactivex.rxjava3.core.Observable
import de.halfbit.knot3.Effect
import de.halfbit.knot3.DelegatingChangesBuilder
import de.halfbit.knot3.CompositeKnot

/**
 * rideObserver supplies the per-ride observable that createRideStream subscribes to.
 */
class RideStateFeature(private val rideObserver: DatabaseStore) : Feature<RideState> {
    override fun install(knot: CompositeKnot<RideState>) {
        // Registers the reducer for ride updates and the event source that produces them on the
        // same composite knot.
        knot.registerPrime<RideAction, Any> {
            changes {
                // Passes both the change builder and the current state so the reducer can return a
                // full effect.
                reduce(RideAction.UpdateRide::class) { change -> reduceRideChange(this@changes, this, change) }
            }
            events {
                // The source is built from the knot's own state stream, so updates start only once
                // a matching ready state exists.
                source { createRideStream(knot) }
            }
        }
    }

    sealed class RideAction {
        data class UpdateRide(val rideData: RideData) : RideAction()
    }

    private fun reduceRideChange(
        builder: DelegatingChangesBuilder<RideState, RideAction, Any>,
        state: RideState,
        rideChange: RideAction.UpdateRide
    ): Effect<RideState, Any> {
        // Updates that arrive while the state is not Ready leave it unchanged, with no follow-up
        // action.
        if (state !is RideState.Ready) {
            return Effect.WithAction(state, null)
        }

        when(val step = state.step) {
            is PassengerAreaStatus.RideDraftDetails.AwaitingOffers -> {
                val rideData = rideChange.rideData
                val eldeZo = step.rideDetails?.eldeZo
                // No earlier offers exist here, so null is passed and product removal can never
                // trigger the update.
                return if (requiresRideUpdate(null, rideData, eldeZo)) {
                    Effect.WithAction(
                        state.copy(step = RouteStateUtils.normalizeState(state.step)),
                        TicketMapper.map(rideChange)
                    )
                } else if (rideData.offerStatus !is OfferStatus.Pending.Searching && rideData.offeredSolutions.isEmpty()) {
                    Effect.WithAction(state)
                } else {
                    // Keep the current label, otherwise fall back to the first offered solution
                    val labelText =
                        step.time.label
                            ?: rideChange.rideData.offeredSolutions.firstOrNull()?.id
                    // The merged final step comes from RideStateChecks, and only its time label is
                    // then replaced by the label chosen above.
                    val finalState = RideStateChecks.withRideDataFinal(step, rideChange.rideData)
                    val rideState = finalState.copy(time = finalState.time.copy(label = labelText))
                    return Effect.WithAction(state.copy(step = rideState))
                }
            }
            is PassengerAreaStatus.RideDraftDetails.Loading -> return Effect.WithAction(state)
            is PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers -> {
                val previousSolutions = step.rideData
                val rideData = rideChange.rideData
                val eldeZo = step.rideDetails?.eldeZo
                // The step's current ride data is the previous offer set, so losing a
                // demand-responsive offer counts as a reason to update.
                val shouldUpdate = requiresRideUpdate(previousSolutions, rideData, eldeZo)
                return if (shouldUpdate) {
                    Effect.WithAction(
                        state.copy(step = RouteStateUtils.normalizeState(state.step)),
                        TicketMapper.map(rideChange)
                    )
                } else {
                    // Both subtypes swap in the new ride data through their own copy, keeping the
                    // step's subtype.
                    val rideState = when(step) {
                        is PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers.Draft -> step.copy(rideData = rideChange.rideData)
                        is PassengerAreaStatus.RideDraftDetails.RideDraftWithOffers.Final -> step.copy(rideData = rideChange.rideData)
                    }
                    return Effect.WithAction(state.copy(step = rideState))
                }
            }
            is PassengerAreaStatus.RideDraftCleared.AwaitingOffers -> {
                // rideDetails is read without a null check here, unlike the draft-details
                // branches.
                val shouldUpdate = requiresRideUpdate(null, rideChange.rideData, step.rideDetails.eldeZo)
                return if (shouldUpdate) {
                    Effect.WithAction(
                        state.copy(step = RouteStateUtils.normalizeState(state.step)),
                        TicketMapper.map(rideChange)
                    )
                } else {
                    // With no update needed, the awaiting step is promoted to WithOffers, keeping
                    // product, details, status and time and taking the new ride data.
                    return Effect
                        .WithAction(
                            state.copy(
                                step = PassengerAreaStatus.RideDraftCleared.WithOffers(
                                    product = step.product,
                                    rideData = rideChange.rideData,
                                    rideDetails = step.rideDetails,
                                    status = step.status,
                                    time = step.time
                                )
                            )
                        )
                }
            }
            is PassengerAreaStatus.RideDraftCleared.Loading -> return Effect.WithAction(state)
            is PassengerAreaStatus.RideDraftCleared.WithOffers -> {
                // Same check as for draft steps with offers: the step's existing ride data is
                // compared against the new one.
                val shouldUpdate = requiresRideUpdate(step.rideData, rideChange.rideData, step.rideDetails.eldeZo)
                return if (shouldUpdate) {
                    Effect.WithAction(
                        state.copy(step = RouteStateUtils.normalizeState(state.step)),
                        TicketMapper.map(rideChange)
                    ) }
                else {
                    // Rebuilds the WithOffers step with only the ride data replaced.
                    return Effect
                        .WithAction(
                            state.copy(
                                step = PassengerAreaStatus.RideDraftCleared.WithOffers(
                                    product = step.product,
                                    rideData = rideChange.rideData,
                                    rideDetails = step.rideDetails,
                                    status = step.status,
                                    time = step.time
                                )
                            )
                        )
                }
            }
            else -> return Effect.WithAction(state)
        }
    }

    /**
     * True if any of three checks holds. For example, previous offers with a demand-responsive
     * solution and new offers without one, under a non-TransitOnly status, give true through
     * isProductRemoved.
     */
    private fun requiresRideUpdate(
        previousSolutions: RideData?, newSolutions: RideData, solution: RideSeries?
    ) = isFreeOrNoProducts(newSolutions) || isProductRemoved(previousSolutions, newSolutions) || isActionRequired(newSolutions, solution)

    private fun isActionRequired(
        newSolution: RideData, solution: RideSeries?
    ): Boolean {
        // Requires a finished search, no demand-responsive offer and an active transit mode for
        // the series. The series may be null and is passed as is.
        return newSolution.offerStatus is OfferStatus.Done && !newSolution.offeredSolutions.anyDemandResponse() &&
                TransitModeChecker.isActive(solution)
    }

    private fun isFreeOrNoProducts(rideData: RideData): Boolean {
        // True for a finished search with no offers at all.
        return rideData.offerStatus is OfferStatus.Done &&
                rideData.offeredSolutions.isEmpty()
    }

    /**
     * Checks if the previous offers had a demand-responsive solution that the new offers no longer have
     */
    private fun isProductRemoved(
        previousSolutions: RideData?,
        newSolutions: RideData
    ): Boolean {
        // A TransitOnly status never counts as removal, whatever the previous offers were.
        if (newSolutions.offerStatus == OfferStatus.TransitOnly) { return false }

        // A null previous ride data counts as having no demand-responsive offer, so the result is
        // false.
        val productWasRemoved =
            (previousSolutions?.offeredSolutions?.anyDemandResponse() == true) && !newSolutions
                .offeredSolutions.anyDemandResponse()

        return productWasRemoved
    }

    /**
     * Only draft-details and draft-cleared steps have a ride to observe.
     */
    private fun isPendingPayment(it: RideState.Ready) =
        it.step is PassengerAreaStatus.RideDraftDetails || it.step is PassengerAreaStatus.RideDraftCleared

    /**
     * Two states count as the same when their step kind and ride ID match, so data changes within
     * one step do not restart the observation.
     */
    private fun isSameRideState(it: RideState.Ready, it1: RideState.Ready) =
        it.step.kind == it1.step.kind && getRideId(it.step) == getRideId(it1.step)

    private fun createRideStream(
        knot: CompositeKnot<RideState>
    ): Observable<RideAction.UpdateRide> {
        // Each emission is a ready state with a pending step whose kind or ride ID differs from
        // the previous one.
        return knot.state.ofType(RideState.Ready::class.java)
                .filter { isPendingPayment(it) }
                .distinctUntilChanged { it, it1 -> isSameRideState(it, it1) }
                // map the ready state to its product and ride ID
                .map { it.product to getRideId(it.step) }
                // observe changes to the ride
                .switchMap {
                    // The product is captured per key so every record of this ride maps with the
                    // product it was observed under.
                    val product = it.first
                    // A pending step without a ride ID throws here, which ends the event stream
                    // with an error.
                    val rideId =
                        it.second
                            ?: throw IllegalArgumentException("Cannot observe ride because ride ID is null - an unexpected value")
                    // switchMap drops the previous ride's observation as soon as a new key
                    // arrives, so stale ride records are not reduced.
                    return@switchMap rideObserver.observeRide(rideId)
                        .map { RideAction.UpdateRide(BookingMappers.toRideData(it, product)) }
                }
    }

    /**
     * Draft-details steps take the ride ID from their time, and draft-cleared steps use their
     * status value. Any other step yields null.
     */
    private fun getRideId(v: PassengerAreaStatus): String? {
        return when(v){
            is PassengerAreaStatus.RideDraftDetails -> v.time.rideId
            is PassengerAreaStatus.RideDraftCleared -> v.status
            else -> null
        }
    }
}
