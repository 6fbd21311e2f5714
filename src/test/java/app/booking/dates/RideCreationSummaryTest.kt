/*
 * Turns ride creation steps into the booking stage they are validated at, via toSummary, over a
 * product whose area is a triangle parsed from the backend's JSON form. A departure step gives an
 * origin stage and an arrival step a destination stage, each only when the place it adds is
 * confirmed; otherwise the result is null.
 */
package app.booking.dates

import api.product.mapping.BookingTime
import app.booking.model.PassengerAreaStatus.ArrivalStep
import app.booking.model.PassengerAreaStatus.DepartureStep
import app.booking2.ConfirmationState
import app.booking3.BookingValidator.BookingStage
import backend.ProductRoutes
import com.dormeria.lib.api.v1.models.ApiProduct
import map.bounds.GeoPoint
import map.viewport.MapViewport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import places.MapSegment
import transport.HttpRequestExecutor

/** The booking stage a ride creation step is validated at: each stage only once its newest place is confirmed. */
class RideCreationSummaryTest {

    private val product = HttpRequestExecutor.apiMoshi().adapter(ApiProduct::class.java).fromJsonValue(
        ProductRoutes().apply { add("p1", listOf(listOf(11.0, 48.0), listOf(12.0, 48.0), listOf(12.0, 49.0))) }.products.single()
    )!!
    private val viewport = MapViewport.Point(GeoPoint(48.5, 11.5), 15f)
    private val origin = place(48.3, 11.4)
    private val destination = place(48.6, 11.7)

    /**
     * Only the location and the name "Stop" are set; the other six fields are null.
     */
    private fun place(lat: Double, lng: Double) =
        MapSegment.ResolvedRideSetting(GeoPoint(lat, lng), "Stop", null, null, null, null, null, null)

    private fun departure(origin: ConfirmationState) =
        DepartureStep(product, BookingTime.DepartNow, origin, null, product.drtArea, viewport, null)

    /**
     * The origin goes in here as a plain setting, not a confirmation state, so only the
     * destination's confirmation decides the stage.
     */
    private fun arrival(destination: ConfirmationState) =
        ArrivalStep(product, BookingTime.DepartNow, origin, destination, product.drtArea, viewport, null)

    @Test
    fun stagesGrowWithEachConfirmedPlace() {
        // The origin stage carries the booking time and the confirmed place.
        assertEquals(BookingStage.OriginStage(BookingTime.DepartNow, origin), departure(ConfirmationState.Confirmed(origin)).toSummary())
        assertEquals(
            BookingStage.DestinationStage(BookingTime.DepartNow, origin, destination),
            arrival(ConfirmationState.Confirmed(destination)).toSummary(),
        )
    }

    @Test
    fun anUnconfirmedPlaceGivesNoStage() {
        // An unconfirmed place gives null, not a stage, at either step.
        assertNull(departure(ConfirmationState.Unconfirmed(origin)).toSummary())
        assertNull(arrival(ConfirmationState.Unconfirmed(destination)).toSummary())
    }
}
