package map.viewport

import map.bounds.BoundingBox
import map.bounds.GeoPoint

/**
 * What the ride-creation map shows: one point at a zoom level, or an area the camera is fitted to
 * (its zoom then follows from the map's size).
 */
sealed class MapViewport {

    data class Point(val location: GeoPoint, val zoom: Float) : MapViewport()

    data class Area(val boundingBox: BoundingBox) : MapViewport() {
        val min: GeoPoint
            get() = boundingBox.min
        val max: GeoPoint
            get() = boundingBox.max
    }
}
