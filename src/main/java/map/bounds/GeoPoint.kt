package map.bounds

import java.io.Serializable

/** A point on the earth in degrees. Serializable: ride-creation settings holding it are saved. */
data class GeoPoint(val latitude: Double, val longitude: Double) : Serializable {
    /** The short names the map code reads. */
    val lat: Double get() = latitude
    val lng: Double get() = longitude
}
