package app.booking.dates

import booking.withUserLocation
import features.Feature
import map.bounds.GeoPoint
import location.GetUserLocationAction
import optionals.toOptional
import optionals.valueOrNull
import app.booking.model.RideState
import streams.mapDistinct
import java.util.Optional

internal class UserLocationFeature(
    knot: Hh.b_2<RideState>,
    private val getUserLocationAction: GetUserLocationAction,
) : UserLocationContract, Feature {

    /**
     * A missing user location is emitted as an empty Optional, not as null.
     */
    override val userLocation: ui.o_2<Optional<GeoPoint>> =
        knot.state
            .mapDistinct(UserPointMapper())

    override fun changesPublisher(knot: Hh.b_2<RideState>) {
        knot.j { registerPrime ->
            registerPrime.c { events ->
                events.a {
                    // An empty location result becomes a null point, which withUserLocation
                    // receives as is.
                    getUserLocationAction()
                        .w()
                        .S { Action.LocationUpdate(it.valueOrNull()) }
                }
            }
            registerPrime.b { changes ->
                changes.c(Action.LocationUpdate::class) { state, change ->
                    changes.a(state.withUserLocation(change.point))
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
