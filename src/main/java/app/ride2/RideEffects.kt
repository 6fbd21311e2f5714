package app.ride2

/** An action a ride feature adds to its change (`state + effect`), for the ride knot to carry out. */
interface RideEffect

/** An action whose [payload] the ride knot hands to the scene's signaler (SceneSignalRegistrar). */
interface RideSignal : RideEffect {
    fun payload(): RideSceneEvent
}

/** Sends [event] to the ride scene. */
data class SceneEventEffect(val event: RideSceneEvent) : RideSignal {
    override fun payload() = event
}
