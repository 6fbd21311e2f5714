/*
 * Emits a countdown that ticks once per second over the remaining seconds, followed by a finished
 * state.
 */
package app.auth

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CountdownRepository : CountdownSource {
    override fun countdown(remaining: Int): Flow<State> = flow {
        var remainingSeconds = remaining
        // For example, remaining = 3 emits Tick(3), Tick(2) and Tick(1), each followed by a
        // one-second delay, and then Finished. A value of 1 or less emits only Finished.
        if (remainingSeconds > 1) {
            while (remainingSeconds > 0) {
                emit(State.Tick(remainingSeconds))
                delay(1000L)

                --remainingSeconds
            }
        }
        emit(State.Finished)
    }
}
