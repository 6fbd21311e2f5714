/*
 * Reduces CloseSceneChange into a scene event chosen from the ride state, leaving the state itself
 * unchanged. An unrated ride that was dropped off leads to rating, an active pending or
 * dropped-off ride completes the scene, and anything else navigates back.
 */
package app.ride

import api.product.mapping.RatingArgs
import app.knot.Feature
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.DelegatingChangesBuilder
import de.halfbit.knot3.DelegatingPrimeBuilder
import de.halfbit.knot3.Effect
import app.ride2.SceneEventEffect as RideSceneAction
import app.ride2.RideSceneEvent
import app.ride2.RideState

internal class TripStateFeature : Feature<RideState> {
    override fun install(knot: CompositeKnot<RideState>) = knot.registerPrime<CloseSceneChange, RideSceneAction> {
        registerPrimeState()
    }

    private fun DelegatingPrimeBuilder<RideState, CloseSceneChange, RideSceneAction>.registerPrimeState() = changes {
        registerChanges()
    }

    private fun DelegatingChangesBuilder<RideState, CloseSceneChange, RideSceneAction>.registerChanges() = reduce(
        CloseSceneChange::class
    ) { reduceChange(this) }

    /**
     * A state that is not Ready is passed through with a null action, so nothing navigates.
     */
    private fun DelegatingChangesBuilder<RideState, CloseSceneChange, RideSceneAction>.reduceChange(ready: RideState): Effect<RideState, RideSceneAction> {
        if (ready !is RideState.Ready) return Effect.WithAction(ready, null)
        // Order matters: an active, unrated DroppedOff ride also satisfies isActiveOrRequested, so
        // checking it second would skip rating.
        val newEvent = when {
            ready.isActiveWithFlag() -> RideSceneAction(
                RideSceneEvent.NavigateToRating(
                    ratingArgs = RatingArgs(
                        rideId = ready.rideData.rideId,
                        rideVersion = ready.rideData.rideVersion,
                    ),
                )
            )

            ready.isActiveOrRequested() -> RideSceneAction(RideSceneEvent.CompleteScene)
            else -> RideSceneAction(RideSceneEvent.NavigateBack)
        }
        // Pairs the unchanged state with the chosen event as the reducer's effect.
        return ready + newEvent
    }
}
