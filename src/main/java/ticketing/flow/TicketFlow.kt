package ticketing.flow

import events.emitOnce
import mvi.EventsBuilder
import mvi.KnotBuilder
import mvi.MviStore
import mvi.StateBuilder
import mvi.knot

fun createFlow(source: ProductDetailsSource): MviStore = buildFlow(source)

private fun buildFlow(source: ProductDetailsSource): MviStore =
    knot {
        configureFlow(source)
    }

private fun KnotBuilder.configureFlow(source: ProductDetailsSource) {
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

private fun StateBuilder.configureState() {
    // The flow is Idle until the one-time load has finished.
    initial(FlowState.Idle)
}

private fun EventsBuilder.configureEvents(source: ProductDetailsSource) {
    // The details load a single time; with Loaded as the only change, the state stays Ready once
    // reached.
    emitOnce {
        val details = source.load()
        FlowChange.Loaded(details)
    }
}

private fun KnotBuilder.ChangesBuilder.configureChanges() {
    reduce { change ->
        when (change) {
            is FlowChange.Loaded -> {
                to(FlowState.Ready(change.details))
            }
        }
    }
}
