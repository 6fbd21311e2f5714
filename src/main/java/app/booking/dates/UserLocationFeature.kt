/*
 * Feeds the device location into the shared RideState and exposes the stored point. install
 * registers getUserLocationAction as an event source whose results become LocationUpdate actions,
 * which are reduced through withPickupLocation. userLocation reads the point back from state, so
 * it reflects only what the reducer has stored, not the raw results of the location action.
 */
package app.booking.dates

import app.geo.withPickupLocation
import app.knot.Feature
import map.bounds.GeoPoint
import location.GetUserLocationAction
import util.toOptional
import optional.valueOrNull
import app.booking.model.RideState
import streams.mapDistinct
import java.util.Optional
import de.halfbit.knot3.CompositeKnot
import io.reactivex.rxjava3.core.Observable

internal class UserLocationFeature(
    knot: CompositeKnot<RideState>,
    private val getUserLocationAction: GetUserLocationAction,
) : UserLocationContract, Feature<RideState> {

    /**
     * Wraps the stored point in an Optional, which is empty when the state holds no point.
     */
    override val userLocation: Observable<Optional<GeoPoint>> =
        knot.state
            .mapDistinct(UserPointMapper())

    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<Action, Any> {
            events {
                source {
                    // An empty location result becomes a null point, which withPickupLocation
                    // receives as is.
                    getUserLocationAction()
                        .toObservable()
                        .map { Action.LocationUpdate(it.valueOrNull) }
                }
            }
            changes {
                reduce<Action.LocationUpdate> { change ->
                    withPickupLocation(change.point).only
                }
            }
        }
    }

    private sealed class Action {
        data class LocationUpdate(val point: GeoPoint?) : Action()
    }

    /**
     * A named selector passed to mapDistinct.
     */
    private class UserPointMapper : Function1<RideState, Optional<GeoPoint>> {
        override fun invoke(state: RideState) =
            state.userLocationData.point
                .toOptional()
    }

}
