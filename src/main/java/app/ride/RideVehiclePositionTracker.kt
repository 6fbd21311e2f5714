/*
 * Keeps a ride's vehicle position in a shared state flow and publishes it back out with an
 * autonomy flag. On construction a coroutine collects positions for the ride from the repository
 * and writes each into the state's positionData.vehicle. emptyView reads that same state, skips
 * states that hold no vehicle, and pairs each position with whether the vehicle is autonomous. It
 * drops consecutive equal pairs and exposes the result as an RxJava Observable in the scope's
 * context.
 */
package app.ride

import app.ride2.RideState
import app.vehicleposition.VehiclePositionRepository
import com.dormeria.lib.vehicleposition.observer.VehiclePosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.rx3.asObservable

internal class RideVehiclePositionTracker(
    private val rideId: String,
    private val vehiclePositionObserver: VehiclePositionRepository,
    private val state: MutableStateFlow<RideState>,
    private val coroutineScope: CoroutineScope,
) : HasEmptyView<Observable<Pair<VehiclePosition, Boolean>>> {

    /**
     * The getter builds a fresh Observable on every access, and each subscription collects the
     * state flow from its current value.
     */
    override val emptyView: Observable<Pair<VehiclePosition, Boolean>>
        get() = VehiclePositionFlow(
            state,
        ).distinctUntilChanged().asObservable(coroutineScope.coroutineContext)

    private inner class PositionUpdater : FlowCollector<VehiclePosition> {
        override suspend fun emit(value: VehiclePosition) {
            updatePosition(value)
        }

        private suspend fun updatePosition(vehiclePosition: VehiclePosition) {
            // This is a read, copy and compare-and-set loop. If another writer replaces the state
            // between the read and the set, the set fails and the copy is rebuilt from the newer
            // value, so that writer's change is not overwritten.
            while (true) {
                val data = state.value
                val newState = when (data) {
                    is RideState.Initial -> data.copy(
                        positionData = data.positionData.copy(
                            vehicle = vehiclePosition,
                        ),
                    )
                    is RideState.Ready -> data.copy(
                        positionData = data.positionData.copy(
                            vehicle = vehiclePosition,
                        ),
                    )
                }

                if (state.compareAndSet(data, newState)) break
            }
        }
    }

    private class VehiclePositionFlow(private val source: Flow<RideState>) :
        Flow<Pair<VehiclePosition, Boolean>> {
        override suspend fun collect(collector: FlowCollector<Pair<VehiclePosition, Boolean>>) {
            source.collect(VehiclePositionMapper(collector))
        }

        private class VehiclePositionMapper(private val collector: FlowCollector<Pair<VehiclePosition, Boolean>>) :
            FlowCollector<RideState> {
            override suspend fun emit(value: RideState) {
                // Initial states and Ready states whose vehicle is still null emit nothing.
                val position = value.positionData.vehicle ?: return

                // The flag is true only for a Ready state whose vehicleData exists and says
                // isAutonomous. An Initial state, or a Ready state with null vehicleData, pairs
                // the position with false.
                collector.emit(
                    position to ((value as? RideState.Ready)?.rideData?.vehicleData?.isAutonomous
                        ?: false),
                )
            }
        }
    }

    init {
        // Collection runs for as long as coroutineScope lives, so the state gets positions even
        // when nobody observes emptyView.
        coroutineScope.launch {
            vehiclePositionObserver.observe(rideId)
                .collect(PositionUpdater())
        }
    }
}
