package app.booking.dates

import booking.withUserLocation
import app.knot.Feature
import map.bounds.GeoPoint
import location.GetUserLocationAction
import optionals.toOptional
import optionals.valueOrNull
import app.booking.model.RideState
import streams.mapDistinct
import java.util.Optional
import de.halfbit.knot3.CompositeKnot

internal class UserLocationFeature(
    knot: CompositeKnot<RideState>,
    private val getUserLocationAction: GetUserLocationAction,
) : UserLocationContract, Feature<RideState> {

    /**
     * A missing user location is emitted as an empty Optional, not as null.
     */
    override val userLocation: ui.o_2<Optional<GeoPoint>> =
        knot.state
            .mapDistinct(UserPointMapper())

    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<Action, Any> {
            events {
                source {
                    // An empty location result becomes a null point, which withUserLocation
                    // receives as is.
                    getUserLocationAction()
                        .w()
                        .S { Action.LocationUpdate(it.valueOrNull()) }
                }
            }
            changes {
                reduce<Action.LocationUpdate> { change ->
                    withUserLocation(change.point).only
                }
            }
        }
    }

    private sealed class Action {
        data class LocationUpdate(val point: GeoPoint?) : Action()
    }

    private class UserPointMapper : Function1<RideState, Optional<GeoPoint>> {
        override fun invoke(state: RideState) =
            state.mapData.userLocation
                .toOptional()
    }

}
