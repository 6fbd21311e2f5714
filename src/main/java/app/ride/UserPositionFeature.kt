package app.ride

import app.feature.Feature
import app.knot.ChangeRegistrar
import app.knot.ChangesBuilder
import app.knot.EventsBuilder
import app.knot.Knot
import app.knot.Reduction
import app.location.UserLocationProvider
import app.ride2.RideState
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable

/**
 * Keeps the rider's latest location in the ride state, whether or not the ride is ready yet.
 */
internal class UserPositionFeature(private val userLocationProvider: UserLocationProvider) : Feature {
    override fun install(knot: Knot) = knot.registerPrime { registerFeature() }

    private fun ChangeRegistrar.registerFeature() {
        changes { registerPositionChanges() }
        events { registerEvents() }
    }

    private fun ChangesBuilder.registerPositionChanges() = reduce(
        UserPositionChange::class
    ) { state: RideState, change: UserPositionChange -> reducePosition(change, state) }

    private fun ChangesBuilder.reducePosition(change: UserPositionChange, state: RideState): Reduction {
        // Both branches replace only the user position. All other state is kept, so an update
        // before the ride loads is not lost.
        val newState = when (state) {
            is RideState.Initial -> {
                val positionData = state.positionData.copy(user = change.userPosition)
                state.copy(positionData = positionData)
            }

            is RideState.Ready -> {
                val positionData = state.positionData.copy(user = change.userPosition)
                state.copy(positionData = positionData)
            }
        }
        return only(newState)
    }

    /**
     * Location updates enter the knot as events and are applied by reducePosition.
     */
    private fun EventsBuilder.registerEvents() = source {
        positionStream()
    }

    private fun positionStream(): Observable<UserPositionChange> {
        // Every location from the provider becomes a change; repeated positions are not filtered
        // here.
        return userLocationProvider.currentLocation().map { it.toUserPositionChange() }.toObservable()
    }

    private fun LatLng.toUserPositionChange(): UserPositionChange = UserPositionChange(this)

    data class UserPositionChange(val userPosition: LatLng)
}
