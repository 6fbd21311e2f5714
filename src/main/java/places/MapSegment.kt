package places

import java.io.Serializable
import map.bounds.GeoPoint

/**
 * A place chosen on the ride-creation map: either the bare point the passenger put the map on
 * ([UserInput]), or that place with its address resolved ([ResolvedRideSetting]). Ride-creation
 * settings hold it and are saved with the state, so it is Serializable.
 */
sealed class MapSegment : Serializable {

    /** Where the segment lies; the marker and the map camera use it. */
    abstract val point: GeoPoint

    /** The point the map area of a route from this segment starts at. */
    val geometry: GeoPoint
        get() = point

    /** A place given by the passenger that has no address yet. */
    sealed class UserInput : MapSegment()

    /** A bare point on the map. */
    data class Point(override val point: GeoPoint) : UserInput()

    /**
     * A place with its address: from reverse geocoding, a station or a point of interest. The
     * address fields are null where the source gives none; id is a station's id.
     */
    data class ResolvedRideSetting(
        val location: GeoPoint,
        val locationName: String?,
        val streetName: String?,
        val streetNumber: String? = null,
        val postalCode: String?,
        val city: String?,
        val county: String?,
        val country: String?,
        val id: String? = null,
    ) : MapSegment() {
        /** A place named by one address line (the search's ready state previews). */
        constructor(latLng: GeoPoint, address: String) :
            this(latLng, address, null, postalCode = null, city = null, county = null, country = null)

        override val point: GeoPoint
            get() = location
    }
}
