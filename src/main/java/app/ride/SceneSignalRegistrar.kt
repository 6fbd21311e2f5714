package app.ride

import app.ride2.RideSignal
import feature.Feature
import knot.ActionBinding2
import knot.Knot
import relay.IntentRelay

class SceneSignalRegistrar(private val signaler: IntentRelay) : Feature {
    /* Forwards ride signals handled by the knot to the signaler */
    override fun register(knot: Knot) {
        // Each RideSignal action bound to the knot is relayed, payload only.
        knot.registerPrime { actions { add(ActionBinding2(RideSignal::class.java) { signal(it) }) } }
    }

    private fun signal(signal: RideSignal) {
        signaler.relay(signal.payload())
    }
}
