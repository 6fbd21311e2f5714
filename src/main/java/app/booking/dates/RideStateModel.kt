package app.booking.dates

import app.booking.model.RideState
import de.halfbit.knot3.DelegatingChangesBuilder
import de.halfbit.knot3.Effect

/** The ride state's reducer that RideInvoker binds to its changes builder: the state stays as it is. */
class RideStateModel {
    fun reduce(changes: DelegatingChangesBuilder<RideState, *, *>, state: RideState, change: Any?): Effect<RideState, Any> =
        Effect.WithAction(state)
}
