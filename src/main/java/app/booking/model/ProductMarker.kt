/*
 * Presents a product on a clustered map as a marker item. It converts its GeoPoint position to the
 * map's LatLng on demand and lifts selected markers above the others. Equality covers every field,
 * including isSelected, so toggling selection yields an unequal marker.
 */
package app.booking.model

import app.geo.toLatLng
import com.google.android.gms.maps.model.LatLng
import map.bounds.BoundingBox
import map.bounds.GeoPoint
import com.google.maps.android.clustering.ClusterItem

class ProductMarker(
    val id: String,
    val name: String,
    val isSelected: Boolean,
    // Renamed on the JVM so the getter does not clash with getPosition(): LatLng
    @get:JvmName("getGeoPosition") val position: GeoPoint,
    private val areaBoundingBox: BoundingBox
) : ClusterItem {

    /**
     * Selected markers get z-index 3 and others get 1, so a selected marker draws on top where
     * markers overlap.
     */
    override fun getZIndex() = if (isSelected) 3f else 1f
    override fun getSnippet(): String? = null
    /**
     * Builds a new LatLng from position on each call.
     */
    override fun getPosition(): LatLng = position.toLatLng()
    override fun getTitle(): String = name

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductMarker) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (isSelected != other.isSelected) return false
        if (position != other.position) return false
        if (areaBoundingBox != other.areaBoundingBox) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + areaBoundingBox.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProductMarker(id=$id, name=$name, isSelected=$isSelected, position=$position, areaBoundingBox=$areaBoundingBox)"
    }
}
