/*
 * Holds one ride's id and mode, and builds the objects a ride status screen runs on: a main-thread
 * coroutine scope, a composite knot, an event subject and a state flow. Both the knot and the
 * state flow start from RideState.Initial for the held mode. createKnot configures the tag and the
 * initial state first, then lets each feature install itself, and composes only after all features
 * are in.
 */
package app.res

import app.knot.Feature
import app.knot.tagKnot
import app.ride2.RideMode
import app.ride2.RideSceneEvent
import app.ride2.RideState
import store.createStateFlow
import de.halfbit.knot3.CompositeKnotBuilder
import de.halfbit.knot3.StateBuilder
import de.halfbit.knot3.compositeKnot
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import io.reactivex.rxjava3.subjects.PublishSubject

internal class RideStatusKnot(
    val rideId: String,
    val rideMode: RideMode
) {

    /**
     * Main.immediate runs work at once when the caller is already on the main thread, instead of
     * posting it for later.
     */
    fun createContext(): CoroutineScope = CoroutineScope(CoroutineName("RideStatus") + Dispatchers.Main.immediate)

    // Every prime registers itself on the knot before the knot is started.
    fun createKnot(primes: Set<Feature<RideState>>) = compositeKnot { configureKnot(this) }.apply {
        primes.forEach { p -> p.install(this) }
        compose()
    }

    private fun configureKnot(it: CompositeKnotBuilder<RideState>) {
        tagKnot(it, "RideStatus")
        it.state { setStateFromMode(this) }
    }

    private fun setStateFromMode(it: StateBuilder<RideState>) {
        val startingState = RideState.Initial(rideMode)

        it.initial = startingState
    }

    fun createSignaler(): PublishSubject<RideSceneEvent> = PublishSubject.create()

    fun launchWithScope(coroutineScope: CoroutineScope) = createStateFlow<RideState>(
        RideState.Initial(rideMode),
        coroutineScope,
        "RideStatus"
    )
}
