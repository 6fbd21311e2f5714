/*
 * Runs mapListing on a Ready state and reads the viewport it gives a scheduled or timed draft.
 * Area bounds hold an origin box and a destination box, either of which may be null, and the
 * draft's type decides which one is preferred. A confirmed origin together with a destination
 * overrides both boxes with a box spanning the two points.
 */
package app.booking.dates

import app.booking.dates.MapListingTree.AreaBounds
import app.booking.dates.MapListingTree.PassengerAreaStatus.ScheduledRideDraft
import app.booking.dates.MapListingTree.PassengerAreaStatus.TimedRideDraft
import app.booking.dates.MapListingTree.RideState
import app.booking2.ConfirmationState
import app.geo.toGeoBounds
import com.dormeria.lib.api.v1.models.ApiBoundingBox
import com.dormeria.lib.api.v1.models.ApiPoint
import map.bounds.BoundingBox
import map.bounds.GeoPoint
import map.viewport.MapViewport
import org.junit.Assert.assertEquals
import org.junit.Test
import places.MapSegment

/**
 * Only the viewport is checked; the state's other fields go in as null.
 */
class RideStateMapperKtTest {
    private val originBox = ApiBoundingBox(ApiPoint(48.0, 11.0), ApiPoint(48.1, 11.1))
    private val destinationBox = ApiBoundingBox(ApiPoint(52.0, 13.0), ApiPoint(52.1, 13.1))
    /**
     * The viewport a draft starts with, kept when neither a box nor a segment applies.
     */
    private val current = MapViewport.Point(GeoPoint(50.0, 12.0), 14f)

    /**
     * Positional arguments: only the destination, the current viewport and the origin's
     * confirmation are set.
     */
    private fun scheduled(confirmation: ConfirmationState? = null, destination: MapSegment? = null) =
        ScheduledRideDraft(null, null, null, destination, current, null, confirmation)

    private fun timed() = TimedRideDraft(null, null, null, null, current, null, null, null, null)

    /**
     * Maps a Ready state at zoom 15 and returns the viewport of the draft type that comes back;
     * any other type fails the cast.
     */
    private fun viewportOf(step: MapListingTree.PassengerAreaStatus, bounds: AreaBounds) =
        when (val mapped = RideStateMapperKt.mapListing(RideState.Ready(bounds, 15f, step, null)).status) {
            is ScheduledRideDraft -> mapped.viewport
            else -> (mapped as TimedRideDraft).viewport
        }

    @Test
    fun `a scheduled draft frames the origin's area, a timed one the destination's, each falling back to the other`() {
        val both = AreaBounds(originBox, destinationBox)
        assertEquals(MapViewport.Area(originBox.toGeoBounds()), viewportOf(scheduled(), both))
        assertEquals(MapViewport.Area(destinationBox.toGeoBounds()), viewportOf(timed(), both))
        assertEquals(MapViewport.Area(destinationBox.toGeoBounds()), viewportOf(scheduled(), AreaBounds(null, destinationBox)))
        // With neither box present, the timed draft keeps its starting viewport.
        assertEquals(current, viewportOf(timed(), AreaBounds(null, null)))
    }

    @Test
    fun `a confirmed segment wins over the boxes and spans to the destination`() {
        val start = GeoPoint(48.05, 11.05)
        val end = GeoPoint(48.2, 11.2)
        val step = scheduled(ConfirmationState.Confirmed(MapSegment.Point(start)), MapSegment.Point(end))
        // The box runs from the confirmed start to the destination point, and both area boxes are
        // ignored.
        assertEquals(MapViewport.Area(BoundingBox(start, end)), viewportOf(step, AreaBounds(originBox, destinationBox)))
    }
}
