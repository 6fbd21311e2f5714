/*
 * Maps the analytics feature flag and the user's opt-in choice to a tracking state.
 */
package app.tracking

import optional.isAbsent
import optional.valueOrNull
import io.reactivex.rxjava3.functions.BiFunction
import java.util.Optional

internal class TrackingStateCombiner : BiFunction<Boolean, Optional<Boolean?>, TrackingState> {
    override fun apply(t1: Boolean, t2: Optional<Boolean?>): TrackingState {
        val capacityFlagSet = t1
        val analyticsOptinSet = t2

        // Flag off always gives Inactive; with the flag on, no choice gives DecisionPending, true
        // gives Active and false gives Inactive.
        return when {
            capacityFlagSet && analyticsOptinSet.isAbsent -> TrackingState.DecisionPending
            capacityFlagSet && analyticsOptinSet.valueOrNull == true -> TrackingState.Active
            else -> TrackingState.Inactive
        }
    }
}
