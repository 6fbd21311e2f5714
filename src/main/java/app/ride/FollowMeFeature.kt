/*
 * Registers reducers on a composite knot that switch the followMe flag of the ride state. install
 * registers a prime for FollowMeAction and passes its builder to registerPrime, which opens the
 * changes block and hands it to registerChangeHandlers. That method binds each action class to its
 * own reducer. Each reducer returns an effect that holds either the same state or a copy with only
 * followMe changed.
 */
package app.ride

import app.knot.Feature
import app.ride2.RideState
import de.halfbit.knot3.CompositeKnot
import de.halfbit.knot3.DelegatingChangesBuilder
import de.halfbit.knot3.DelegatingPrimeBuilder
import de.halfbit.knot3.Effect

/**
 * Toggles followMe on a Ready state. Before the first ride response arrives, both actions leave
 * the state unchanged.
 */
class FollowMeFeature : Feature<RideState> {
    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<FollowMeAction, Any> {
            registerPrime(this)
        }
    }

    private fun registerPrime(registrar: DelegatingPrimeBuilder<RideState, FollowMeAction, Any>) {
        registrar.changes {
            registerChangeHandlers(this)
        }
    }

    private fun registerChangeHandlers(changes: DelegatingChangesBuilder<RideState, FollowMeAction, Any>) {
        // The reducer for an action is picked by that action's class, so each of the two objects
        // reaches exactly one reducer.
        changes.reduce(FollowMeAction.FollowMe::class) {
            reduceFollowMe(changes, this)
        }
        changes.reduce(FollowMeAction.UnfollowMe::class) {
            reduceUnfollowMe(changes, this)
        }
    }

    private fun reduceFollowMe(
        changes: DelegatingChangesBuilder<RideState, FollowMeAction, Any>,
        state: RideState
    ): Effect<RideState, Any> =
        when (state) {
            is RideState.Ready ->
                if (state.followMe) {
                    // The flag is already set, so the same instance comes back and FollowMe acts
                    // as a no-op.
                    Effect.WithAction(state)
                } else {
                    // Copying keeps every other Ready field, such as rideStatus and rideData, and
                    // changes only followMe.
                    Effect.WithAction(state.copy(followMe = true))
                }
            else ->
                Effect.WithAction(state, null)
        }

    private fun reduceUnfollowMe(
        changes: DelegatingChangesBuilder<RideState, FollowMeAction, Any>,
        state: RideState
    ): Effect<RideState, Any> =
        when (state) {
            is RideState.Ready ->
                if (state.followMe) {
                    // Only a Ready state with followMe true yields a new state, a copy with the
                    // flag cleared.
                    Effect.WithAction(state.copy(followMe = false))
                } else {
                    Effect.WithAction(state)
                }
            else ->
                Effect.WithAction(state, null)
        }

    /**
     * Because both are data objects, each action is a singleton with a readable toString and
     * equality by type.
     */
    sealed class FollowMeAction {
        data object FollowMe : FollowMeAction()

        data object UnfollowMe : FollowMeAction()
    }
}
