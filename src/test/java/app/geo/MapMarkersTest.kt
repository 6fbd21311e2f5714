/*
 * Checks how a pickup and an optional drop-off become a map viewport, and how a viewport is turned
 * into a single point.
 */
package app.geo

import map.bounds.BoundingBox
import map.bounds.GeoPoint
import map.viewport.MapViewport
import org.junit.Assert.assertEquals
import org.junit.Test

class MapMarkersTest {

    private val pickup = GeoPoint(48.0, 11.0)
    private val dropoff = GeoPoint(49.0, 12.5)

    @Test
    fun withADropoffTheViewportSpansBothPointsAndIgnoresZoom() {
        assertEquals(MapViewport.Area(BoundingBox(pickup, dropoff)), createMapArea(pickup, dropoff, 15f))
        assertEquals(MapViewport.Point(pickup, 15f), createMapArea(pickup, null, 15f))
    }

    @Test
    fun theCentreOfAnAreaIsTheAverageOfItsCorners() {
        val area = createMapArea(pickup, dropoff, 15f)
        // Each coordinate is the mean of the corners: (48.0 + 49.0) / 2 = 48.5 and (11.0 + 12.5) /
        // 2 = 11.75.
        assertEquals(GeoPoint(48.5, 11.75), area.toCenterPoint())
        // A point viewport gives back its own point, whatever its zoom.
        assertEquals(pickup, MapViewport.Point(pickup, 10f).toPointItemFromArea().point)
    }
}
