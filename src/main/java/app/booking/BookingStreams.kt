package app.booking

import java.util.Optional
import app.booking.model.RideState
import model.RideStep
import ui.o_2

/**
 * Maps each ride state to the value that [block] extracts from a draft step with offers,
 * or to an empty [Optional] for any other state, and emits only changed results.
 */
fun <T> o_2<RideState>.distinctStationChanges(
    block: (RideStep.Draft.WithOffers) -> Optional<T>,
): o_2<Optional<T>> = this
    .S { state ->
        val step = (state as? RideState.Ready)?.step
        // Non-Ready states give no step, so they fall through to the empty result.
        if (step is RideStep.Draft.WithOffers) {
            block(step)
        } else {
            Optional.empty()
        }
    }
    .s()
