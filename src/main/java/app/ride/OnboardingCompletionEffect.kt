/*
 * Builds a Completable that completes the first time the knot's state is a Ready state for an
 * autonomous vehicle that is awaiting follow-me while the onboarding has not been seen. It exposes
 * that Completable through getNow as a TimeSource.
 */
package app.ride

import api.product.mapping.RideStatus
import app.onboarding.IsAutonomousOnboardingSeenAction
import app.ride2.RideState
import app.rx.mapNotNull
import io.reactivex.rxjava3.core.Completable
import de.halfbit.knot3.CompositeKnot

class OnboardingCompletionEffect(
    isAutonomousOnboardingSeenAction: IsAutonomousOnboardingSeenAction,
    knot: CompositeKnot<RideState>,
) : TimeSource {
    /**
     * The filters run in order, so the onboarding action is only invoked for autonomous states
     * that are awaiting follow-me. It runs once per such emission. firstElement stops at the first
     * match, and ignoreElement drops the value and keeps only completion.
     */
    private val now: Completable =
        knot.state.mapNotNull { it.castToLoaded() }
            .filter { isEligibleForOnboarding(it) }
            .filter { isAwaitingFollowMe(it) }
            .filter { isNotAutonomousOnboardingSeen(isAutonomousOnboardingSeenAction, it) }
            .distinctUntilChanged()
            .firstElement()
            .ignoreElement()

    override fun getNow() = now

    private fun RideState.castToLoaded(): RideState.Ready? =
        this as? RideState.Ready

    /**
     * A null vehicleData fails this check.
     */
    private fun isEligibleForOnboarding(state: RideState.Ready) =
        state.rideData.vehicleData?.isAutonomous == true

    private fun isAwaitingFollowMe(state: RideState.Ready) =
        state.rideStatus is RideStatus.Active.AwaitingFollowMe

    private fun isNotAutonomousOnboardingSeen(
        isAutonomousOnboardingSeenAction: IsAutonomousOnboardingSeenAction,
        state: RideState.Ready
    ) = isAutonomousOnboardingSeenAction() == false
}
