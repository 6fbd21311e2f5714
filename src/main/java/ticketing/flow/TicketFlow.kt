/*
 * Builds a Knot state machine that starts Idle and becomes Ready once product details are loaded.
 * The effects block calls source.load() and wraps the result in a Loaded change, and the reducer
 * turns that change into Ready.
 */
package ticketing.flow

import app.knot.effects
import de.halfbit.knot3.ChangesBuilder
import de.halfbit.knot3.EventsBuilder
import de.halfbit.knot3.Knot
import de.halfbit.knot3.KnotBuilder
import de.halfbit.knot3.StateBuilder
import de.halfbit.knot3.knot

fun createFlow(source: ProductDetailsSource): Knot<FlowState, FlowChange> = buildFlow(source)

private fun buildFlow(source: ProductDetailsSource): Knot<FlowState, FlowChange> =
    knot<FlowState, FlowChange, Any> {
        configureFlow(source)
    }

private fun KnotBuilder<FlowState, FlowChange, Any>.configureFlow(source: ProductDetailsSource) {
    state {
        configureState()
    }
    events {
        configureEvents(source)
    }
    changes {
        configureChanges()
    }
}

private fun StateBuilder<FlowState>.configureState() {
    initial = FlowState.Idle
}

private fun EventsBuilder<FlowChange>.configureEvents(source: ProductDetailsSource) {
    effects {
        // Nothing here catches a failure from load, so no Loaded change follows it.
        val details = source.load()
        FlowChange.Loaded(details)
    }
}

private fun ChangesBuilder<FlowState, FlowChange, Any>.configureChanges() {
    // The when has no else branch, so Loaded must be the only FlowChange case; .only returns the
    // new state with no further actions.
    reduce { change ->
        when (change) {
            is FlowChange.Loaded -> {
                FlowState.Ready(change.details).only
            }
        }
    }
}
