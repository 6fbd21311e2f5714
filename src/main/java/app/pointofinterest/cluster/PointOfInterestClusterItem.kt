/*
 * Adapts a point of interest to the clustering library's item interface, exposing its position,
 * title and snippet.
 */
package app.pointofinterest.cluster

import app.geo.toLatLng
import com.google.maps.android.clustering.ClusterItem
import map.bounds.GeoPoint
import places.PointOfInterest.Type as PointOfInterestType

data class PointOfInterestClusterItem(
    val pointOfInterestId: String,
    val point: GeoPoint,
    val locationName: String,
    val formattedStreet: String,
    val type: PointOfInterestType,
) : ClusterItem {

    /**
     * Stacking follows enum order: DRUGSTORE at 0 is drawn lowest and OTHER highest, so reordering
     * the enum changes which markers overlap others.
     */
    override fun getZIndex(): Float {
        return type.ordinal.toFloat()
    }

    override fun getSnippet() = formattedStreet

    override fun getPosition() = point.toLatLng()

    override fun getTitle() = locationName
}
