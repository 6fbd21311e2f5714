/*
 * Turns a StationClicked action into navigation. The reducer searches the booked solution's leg
 * endpoints for the clicked id. If the match has ride details, it adds a SceneEventEffect with
 * NavigateToStationDetailsSignal and checkSchedulers set. The state itself comes back unchanged in
 * every branch.
 */
package app.ride

import app.knot.Feature
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.Effect
import api.product.mapping.toRideDetails
import app.ride2.RideState
import app.ride2.SceneEventEffect

internal class StationClickFeature : Feature<RideState> {

    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<Any, Any> {
            changes {
                reduce<Action.StationClicked> { change ->
                    if (this is RideState.Ready) {
                        val solution = rideData.bookedSolution
                        val legs = solution?.legs
                        val location = if (solution != null && legs != null)
                            // Endpoints are searched leg by leg, from before to, so with legs A→B
                            // and B→C a click on B matches the first leg's to, and that entry's
                            // time is used.
                            legs
                                .flatMap { listOf(it.from, it.to) }
                                .firstOrNull { it.id == change.stationId }
                        else null
                        val ride = location?.rideDetails
                        val effect = if (location != null && ride != null)
                            SceneEventEffect(
                                NavigateToStationDetailsSignal(
                                    station = ride.toRideDetails,
                                    time = location.time,
                                    checkSchedulers = true,
                                )
                            )
                        else null
                        // When no endpoint matches, or it has no ride details, the effect is null
                        // and the state is kept with nothing to dispatch.
                        this + effect
                    } else {
                        // Any state other than Ready is kept as is, with no action.
                        Effect.WithAction(this, null)
                    }
                }
            }
        }
    }

    sealed class Action {
        data class StationClicked(val stationId: String) : Action()
    }
}
