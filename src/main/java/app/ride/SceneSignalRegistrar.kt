/*
 * Registers a knot feature that relays each RideSignal seen among the knot's actions to an
 * IntentRelay.
 */
package app.ride

import app.ride2.RideSignal
import app.knot.Feature
import app.ride2.RideState
import de.halfbit.knot3.CompositeKnot
import relay.IntentRelay

class SceneSignalRegistrar(private val signaler: IntentRelay) : Feature<RideState> {
    /* Forwards ride signals handled by the knot to the signaler */
    override fun install(knot: CompositeKnot<RideState>) {
        knot.registerPrime<Any, Any> { actions { watch<RideSignal> { signal(it) } } }
    }

    /**
     * Sends the signal's payload through the relay, not the signal itself.
     */
    private fun signal(signal: RideSignal) {
        signaler.forward(signal.payload())
    }
}
