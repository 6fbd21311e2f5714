package app.vehicleposition

import com.dormeria.lib.vehicleposition.observer.VehiclePosition
import kotlinx.coroutines.flow.Flow

/**
 * Observes the positions of the vehicle serving a ride (implemented by RideVehiclePositionRepository).
 */
interface VehiclePositionRepository {
    fun observeVehiclePositions(rideId: String): Flow<VehiclePosition>

    /** The same positions under the name the ride status tracker uses. */
    fun observe(rideId: String): Flow<VehiclePosition> = observeVehiclePositions(rideId)
}
