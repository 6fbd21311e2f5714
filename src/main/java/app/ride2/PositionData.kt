package app.ride2

import com.google.android.gms.maps.model.LatLng
import com.dormeria.lib.vehicleposition.observer.VehiclePosition

/**
 * Both positions default to null, so either may be missing independently.
 */
data class PositionData(
    val vehicle: VehiclePosition? = null,
    val user: LatLng? = null,
) {
    // The names the map's scene reads them under (MapScene).
    val vehiclePosition: VehiclePosition? get() = vehicle
    val location: LatLng? get() = user
}
