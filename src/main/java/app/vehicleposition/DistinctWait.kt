package app.vehicleposition

import app.logging.Logger
import com.dormeria.lib.vehicleposition.observer.VehiclePosition
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.time.Duration
import kotlin.time.TimeSource

/**
 * Drops a position equal to the last one passed on, unless [wait] has gone by since then (the vehicle is
 * still there); [rideId] names the ride in the log.
 */
fun Flow<VehiclePosition>.distinctWait(rideId: String, wait: Duration): Flow<VehiclePosition> = flow {
    var last: Pair<VehiclePosition, TimeSource.Monotonic.ValueTimeMark>? = null
    collect { position ->
        val previous = last
        if (previous == null || previous.first != position || previous.second.elapsedNow() >= wait) {
            last = position to TimeSource.Monotonic.markNow()
            emit(position)
        } else {
            Logger.debug(this, "Unchanged vehicle position of ride $rideId")
        }
    }
}
