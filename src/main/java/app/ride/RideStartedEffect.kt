/*
 * Exposes a header Completable that completes the first time the shared state flow holds a
 * matching state: a non-historical Ready ride whose driver is en route and nearby, and which is
 * not tipped or cancelled. collapse marks the Ready state as tipped or cancelled, so later states
 * no longer match.
 */
package app.ride

import api.product.mapping.RideStatus
import app.ride2.RideMode
import app.ride2.RideState
import io.reactivex.rxjava3.core.Completable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.rx3.asObservable

class RideStartedEffect(
    private val stateFlow: MutableStateFlow<RideState>
) : ReportSink {
    /**
     * Each subscription collects the StateFlow afresh, and a StateFlow first replays its current
     * value. A state that already matches therefore completes at once. The StateFlow never
     * completes, so with no match the header never completes.
     */
    private val header: Completable = createStateChangeFlow()
        .asObservable()
        .firstElement()
        .ignoreElement()

    override fun getHeader() = header

    override fun collapse() {
        // update applies the change atomically. An Initial state is left as is, so collapse before
        // the first response does nothing.
        stateFlow.update { state ->
            when (state) {
                is RideState.Initial -> state
                is RideState.Ready -> state.copy(isTippedOrCancelled = true)
            }
        }
    }

    private fun createStateChangeFlow(): Flow<RideState> =
        stateFlow.filter { state ->
            if (state is RideState.Ready) {
                val status = state.rideStatus
                // The `is` check smart-casts status, and isNearby needs that cast.
                state.rideMode != RideMode.Historical
                    && status is RideStatus.Active.DriverEnRoute
                    && status.isNearby
                    && !state.isTippedOrCancelled
            } else {
                false
            }
        }
}
