/*
 * Drives MapStatePresenter on a ride creation knot at FinishedStep that holds two products. reset
 * marks a drag, and update ends it, storing the viewport that getDraft then returns. save
 * re-centres on a bounding box of every product's area. Each assertion reads the knot's latest
 * state.
 */
package app.booking.dates

import app.booking.model.LocationResult
import app.booking.model.MapMovement
import app.booking.model.PassengerAreaStatus.FinishedStep
import app.booking.model.PointsOfInterestData
import app.booking.model.RideState
import app.booking.model.fromApiProduct
import backend.ProductRoutes
import com.dormeria.lib.api.v1.models.ApiProduct
import de.halfbit.knot3.compositeKnot
import map.bounds.GeoPoint
import map.viewport.MapViewport
import org.junit.Assert.assertEquals
import org.junit.Test
import transport.HttpRequestExecutor

/** The map gestures and the re-centre of the ride creation knot, as MapStatePresenter installs itself. */
class MapStatePresenterTest {

    /**
     * Coordinates are listed longitude first, while GeoPoint takes latitude first: p1 spans
     * latitudes 48 to 49 and longitudes 11 to 12, and p2 spans 50 to 51 and 13 to 14, so together
     * they give the box from (48, 11) to (51, 14).
     */
    private val products = ProductRoutes().apply {
        add("p1", listOf(listOf(11.0, 48.0), listOf(12.0, 48.0), listOf(12.0, 49.0)))
        add("p2", listOf(listOf(13.0, 50.0), listOf(14.0, 50.0), listOf(14.0, 51.0)))
    }.products.map { HttpRequestExecutor.apiMoshi().adapter(ApiProduct::class.java).fromJsonValue(it)!!.fromApiProduct() }
    private val start = MapViewport.Point(GeoPoint(48.5, 11.5), 15f)
    private val knot = compositeKnot<RideState> {
        state { initial = RideState.Ready(MapMovement.IDLE, LocationResult.Absent, FinishedStep(null, null, products, start), PointsOfInterestData()) }
    }
    /**
     * Installed before compose so that its changes are part of the composed knot.
     */
    private val presenter = MapStatePresenter(knot).also { it.install(knot); knot.compose() }
    private fun state() = knot.state.blockingFirst()

    @Test
    fun aDragIsDraggingAndTheIdleReportAfterItSetsTheViewport() {
        // reset is the call that marks the map as dragging.
        presenter.reset()
        assertEquals(MapMovement.DRAGGING, state().mapMovement)

        val moved = MapViewport.Point(GeoPoint(48.7, 11.6), 14f)
        presenter.update(moved)
        assertEquals(MapMovement.IDLE, state().mapMovement)
        assertEquals(moved, presenter.getDraft())
    }

    @Test
    fun reCentringTheProductSelectionFramesAllProductsAreas() {
        // save is the re-centre: on the product selection it frames the box around all product
        // areas.
        presenter.save()

        val box = (state().mapViewport as MapViewport.Area).boundingBox
        assertEquals(GeoPoint(48.0, 11.0), box.min)
        assertEquals(GeoPoint(51.0, 14.0), box.max)
    }
}
