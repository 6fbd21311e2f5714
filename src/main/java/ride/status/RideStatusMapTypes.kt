package ride.status

import com.dormeria.passenger.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/** What the ride status map tells the screen. */
object RideStatusUiCommon {
    sealed interface Action {
        /** A station's marker was tapped. */
        data class StationSelected(val stationId: String) : Action

        /** The user moved the map by hand. */
        data object MapGesture : Action
    }
}

/** A camera move the ride status asks of its map: fit [Bounds], or centre [Zoom] at region zoom. */
sealed interface MapUpdate {
    data class Bounds(val bounds: LatLngBounds) : MapUpdate

    data class Zoom(val latLng: LatLng) : MapUpdate
}

/** The vehicle's marker icons, while it is active (autonomous) or not. */
object VehicleIcons {
    val ACTIVE = R.drawable.ic_map_vehicle_active
    val INACTIVE = R.drawable.ic_map_vehicle_inactive
}
