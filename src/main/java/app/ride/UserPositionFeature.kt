/*
 * Feeds the device location into the ride state. The events source subscribes to the location
 * provider and wraps each location in a UserPositionChange. The reducer then writes that position
 * into positionData.user, whether the ride is still Initial or already Ready. No actions are
 * emitted, which is why the action type is Any.
 */
package app.ride

import app.knot.Feature
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.DelegatingChangesBuilder
import de.halfbit.knot3.DelegatingPrimeBuilder
import de.halfbit.knot3.Effect
import de.halfbit.knot3.EventsBuilder
import app.location.UserLocationProvider
import app.ride2.RideState
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable

internal class UserPositionFeature(private val userLocationProvider: UserLocationProvider) : Feature<RideState> {
    override fun install(knot: CompositeKnot<RideState>) = knot.registerPrime<UserPositionChange, Any> { registerFeature() }

    private fun DelegatingPrimeBuilder<RideState, UserPositionChange, Any>.registerFeature() {
        changes { registerPositionChanges() }
        events { registerEvents() }
    }

    private fun DelegatingChangesBuilder<RideState, UserPositionChange, Any>.registerPositionChanges() = reduce(
        UserPositionChange::class
    ) { change -> reducePosition(change, this) }

    /**
     * Each branch calls the copy of its own subtype, so the same update appears twice. With no
     * else branch, these two cases cover every RideState.
     */
    private fun DelegatingChangesBuilder<RideState, UserPositionChange, Any>.reducePosition(change: UserPositionChange, state: RideState): Effect<RideState, Any> {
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
        // Wraps the new state in an effect without any action.
        return newState.only
    }

    private fun EventsBuilder<UserPositionChange>.registerEvents() = source {
        positionStream()
    }

    private fun positionStream(): Observable<UserPositionChange> {
        // The provider's result is converted to an Observable for the events source.
        return userLocationProvider.currentLocation().map { it.toUserPositionChange() }.toObservable()
    }

    private fun LatLng.toUserPositionChange(): UserPositionChange = UserPositionChange(this)

    /**
     * A data class, so two changes with equal coordinates compare equal.
     */
    data class UserPositionChange(val userPosition: LatLng)
}
