/*
 * Converts API locations to LatLng points and point lists to the LatLngBounds enclosing them, each
 * as an extension and as a plain function.
 */
package app.ride2

import api.models.Location
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

object MapBoundsUtils {
    /**
     * Precondition: at least one point, since building bounds from an empty builder throws.
     */
    fun List<LatLng>.toLatLngBounds(): LatLngBounds {
        val builder = LatLngBounds.builder()
        forEach { builder.include(it) }
        return builder.build()
    }

    fun Location.toLatLng() = LatLng(latitude, longitude)

    // The same two as plain functions (MapScene calls them so).
    @JvmName("boundsOf")
    fun toLatLngBounds(points: List<LatLng>) = points.toLatLngBounds()

    @JvmName("latLngOf")
    fun toLatLng(location: Location) = location.toLatLng()
}
