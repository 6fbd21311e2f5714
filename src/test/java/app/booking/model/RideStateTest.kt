package app.booking.model

import map.bounds.BoundingBox
import map.bounds.GeoPoint
import map.viewport.MapViewport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RideStateTest {

    private val productSelection = PassengerAreaStatus.FinishedStep(
        startValue = null,
        endValue = null,
        products = emptyList(),
        viewport = MapViewport.Area(BoundingBox(GeoPoint(48.0, 11.0), GeoPoint(49.0, 12.0))),
    )

    private val ready = RideState.Ready(
        mapMovement = MapMovement.IDLE,
        userLocationData = LocationResult.Present(GeoPoint(48.1, 11.5)),
        step = productSelection,
        pointsOfInterestData = PointsOfInterestData(),
    )

    @Test
    fun readyViewportFollowsTheStep() {
        val point = MapViewport.Point(GeoPoint(48.2, 11.6), 15f)
        assertEquals(productSelection.viewport, ready.mapViewport)
        assertEquals(point, ready.copy(step = productSelection.copy(viewport = point)).mapViewport)
    }

    @Test
    fun productIsUnavailableBeforeOneIsChosen() {
        assertThrows(IllegalStateException::class.java) { ready.product }
    }
}
