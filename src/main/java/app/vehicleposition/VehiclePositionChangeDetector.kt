package app.vehicleposition

import com.dormeria.lib.vehicleposition.observer.VehiclePosition
import kotlinx.coroutines.flow.Flow

/** The positions of the vehicle of one of the user's rides, as they arrive. */
interface VehiclePositionChangeDetector {
    suspend fun observeChanges(userId: String, rideId: String): Flow<VehiclePosition>
}
