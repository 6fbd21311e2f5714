package app.ride

import app.feature.Feature
import app.ride2.RideState
import knot.ChangeRegistrar
import knot.Knot
import knot.Reduction

/**
 * Toggles followMe on a Ready state. Before the first ride response arrives, both actions come
 * back Unhandled.
 */
class FollowMeFeature : Feature {
    override fun install(knot: Knot) {
        knot.registerPrime {
            registerPrime(it)
        }
    }

    private fun registerPrime(registrar: ChangeRegistrar) {
        registrar.changes {
            registerChangeHandlers(it)
        }
    }

    private fun registerChangeHandlers(changes: ChangeRegistrar.ChangesBuilder) {
        changes.reduce(FollowMeAction.FollowMe::class) { state, _ ->
            reduceFollowMe(changes, state)
        }
        changes.reduce(FollowMeAction.UnfollowMe::class) { state, _ ->
            reduceUnfollowMe(changes, state)
        }
    }

    /**
     * When followMe is already true, the same state is returned, so repeated FollowMe actions
     * change nothing.
     */
    private fun reduceFollowMe(
        changes: ChangeRegistrar.ChangesBuilder,
        state: RideState
    ): Reduction =
        when (state) {
            is RideState.Ready ->
                if (state.followMe) {
                    changes.reduceTo(state)
                } else {
                    changes.reduceTo(state.copy(followMe = true))
                }
            else ->
                Reduction.Unhandled(state, null)
        }

    /**
     * Mirrors reduceFollowMe. When followMe is already false, the state is returned unchanged.
     */
    private fun reduceUnfollowMe(
        changes: ChangeRegistrar.ChangesBuilder,
        state: RideState
    ): Reduction =
        when (state) {
            is RideState.Ready ->
                if (state.followMe) {
                    changes.reduceTo(state.copy(followMe = false))
                } else {
                    changes.reduceTo(state)
                }
            else ->
                Reduction.Unhandled(state, null)
        }

    sealed class FollowMeAction {
        data object FollowMe : FollowMeAction()

        data object UnfollowMe : FollowMeAction()
    }
}
