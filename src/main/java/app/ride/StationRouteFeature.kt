/*
 * On each SingletonHolderThree change, keeps the state and, for a Ready ride with ticket data,
 * adds a NavigateToTicket scene effect.
 */
package app.ride

import app.knot.Feature
import de.halfbit.knot3.CompositeKnot
import app.ride2.RideEffect
import app.ride2.RideSceneEvent
import app.ride2.RideState
import app.ride2.SceneEventEffect

internal class StationRouteFeature : Feature<RideState> {

    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<Any, Any> {
            changes {
                reduce<SingletonHolderThree> {
                    this + routeFor(this)
                }
            }
        }
    }

    /**
     * Returns null, so no effect, when the state isn't Ready or ticketData is null.
     */
    private fun routeFor(state: RideState): RideEffect? {
        return (state as? RideState.Ready)?.rideData?.ticketData?.let {
            SceneEventEffect(RideSceneEvent.NavigateToTicket(it))
        }
    }
}
