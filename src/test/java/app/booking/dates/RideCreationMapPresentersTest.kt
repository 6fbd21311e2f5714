/*
 * Seeds a composite knot at a departure step whose pickup is an unconfirmed point, then installs
 * one presenter or feature at a time and reads its outputs and the step it leaves. The product's
 * area is a triangle built through ProductRoutes and parsed with the app's Moshi adapter. One
 * point inside it and one outside drive every case. Venues come from a trigger and stations from a
 * refresher; the presenter keeps those inside the area and turns a confirmed pick into the origin.
 * The location search and the stop screen presenter report availability and the outside flag for
 * the same two points.
 */
package app.booking.dates

import api.product.mapping.BookingTime
import app.booking.model.LocationResult
import app.booking.model.MapMovement
import app.booking.model.PassengerAreaStatus.DepartureStep
import app.booking.model.PointsOfInterestData
import app.booking.model.RideState
import app.booking2.ConfirmationState
import app.booking3.AreaPointChecker
import app.booking3.SuspendRefresher
import app.booking3.SuspendTrigger
import app.formatting.AddressFormatterImpl
import backend.ProductRoutes
import com.dormeria.lib.api.v1.models.ApiProduct
import de.halfbit.knot3.compositeKnot
import io.reactivex.rxjava3.schedulers.Schedulers
import map.bounds.GeoPoint
import map.viewport.MapViewport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import places.MapSegment
import places.PointOfInterest
import transport.HttpRequestExecutor

/** The ride creation map's points of interest, its outside-the-area flag and the location step, as they install on the knot. */
class RideCreationMapPresentersTest {

    // Served inside the triangle (lng, lat) (11, 48), (12, 48), (12, 49).
    private val product = ProductRoutes().apply { add("p1", listOf(listOf(11.0, 48.0), listOf(12.0, 48.0), listOf(12.0, 49.0))) }
        .products.map { HttpRequestExecutor.apiMoshi().adapter(ApiProduct::class.java).fromJsonValue(it)!! }.single()
    /**
     * With lng as x and lat as y, the triangle holds points where lat − 48 ≤ lng − 11; here 0.2 ≤
     * 0.8.
     */
    private val inside = GeoPoint(48.2, 11.8)
    /**
     * 0.9 > 0.1, so this point lies above the triangle's slanted edge and outside the area.
     */
    private val outside = GeoPoint(48.9, 11.1)

    /**
     * City "Town", street "Main Street", number "1", open, postal code "12345"; the id is also
     * passed as the first Details field.
     */
    private fun pointOfInterest(id: String, at: GeoPoint, type: PointOfInterest.Type) = PointOfInterest(
        id, PointOfInterest.Details(id, "Town", "Main Street", "1", true, "12345", "", ""), at, "p1", type,
    )

    /**
     * The map is idle with no location result, and the viewport is centred on the pickup at zoom
     * 15, with the product's DRT area as the step's area.
     */
    private fun pickupAt(point: GeoPoint) = compositeKnot<RideState> {
        state {
            initial = RideState.Ready(
                MapMovement.IDLE, LocationResult.Absent,
                DepartureStep(product, BookingTime.DepartNow, ConfirmationState.Unconfirmed(MapSegment.Point(point)), null,
                    product.drtArea, MapViewport.Point(point, 15f), null),
                PointsOfInterestData(),
            )
        }
    }

    @Test
    fun thePickupStepLoadsPointsAndStationsShowsThoseInTheAreaAndTakesTheOnePickedAsItsOrigin() {
        val knot = pickupAt(inside)
        val venues = object : SuspendTrigger<List<PointOfInterest>> {
            override suspend fun invoke() = listOf(
                pointOfInterest("cafe", inside, PointOfInterest.Type.COFFEE), pointOfInterest("far", outside, PointOfInterest.Type.HOTEL))
        }
        val stations = object : SuspendRefresher<List<PointOfInterest>> {
            override suspend fun refresh() = listOf(pointOfInterest("stop", inside, PointOfInterest.Type.STATION))
        }
        // The presenter is installed before compose, so its loads start once the knot is composed.
        val presenter = PointOfInterestPresenter(AreaPointChecker(), venues, stations, knot).also { it.install(knot); knot.compose() }

        // The filter skips empty emissions that come before the loads finish; "far" lies outside
        // the area and is dropped.
        assertEquals(listOf("cafe"), presenter.message.filter { it.isNotEmpty() }.blockingFirst().map { it.pointOfInterestId })
        // Stations arrive on their own stream, apart from venues.
        assertEquals(listOf("stop"), presenter.title.filter { it.isNotEmpty() }.blockingFirst().map { it.pointOfInterestId })

        presenter.selectPointOfInterest("stop")
        // The formatted address joins street, number, postal code and city.
        assertEquals("Main Street 1, 12345 Town", presenter.selectedPointOfInterest.blockingFirst().get().locationAddress)
        presenter.confirm()
        // confirm writes the picked point's location into the step's origin.
        val origin = ((knot.state.blockingFirst() as RideState.Ready).step as DepartureStep).origin
        assertTrue(origin is ConfirmationState.Confirmed)
        assertEquals(inside, (origin.value as MapSegment.ResolvedRideSetting).location)
    }

    @Test
    fun aPickupOutsideTheAreaIsUnavailableAPlaceInsideIsAvailableAndConfirmingConfirmsIt() {
        val knot = pickupAt(outside)
        // Tracks the pickup's availability against the product's area.
        val search = LocationSearchFeature(knot, AreaPointChecker()).also { it.install(knot); knot.compose() }
        val kind = { (search.state.blockingFirst() as LocationContent.Selection.DepartureState).kind }
        assertEquals(LocationAvailability.Unavailable, kind())

        // Picking a place inside sets availability to Available before any confirm.
        search.selectLocation(MapSegment.ResolvedRideSetting(inside, "Main Street 1"))
        assertEquals(LocationAvailability.Available, kind())
        search.confirmLocation()
        val origin = ((knot.state.blockingFirst() as RideState.Ready).step as DepartureStep).origin
        // The confirmed origin is the exact setting selected, name included.
        assertEquals(ConfirmationState.Confirmed(MapSegment.ResolvedRideSetting(inside, "Main Street 1")), origin)
    }

    /**
     * A trampoline scheduler runs the presenter's work on the calling thread, so blockingFirst
     * reads the flag without waiting.
     */
    private fun outsideFlagAt(point: GeoPoint) = pickupAt(point).let { knot ->
        StopScreenPresenter(knot, AreaPointChecker(), AddressFormatterImpl(), Schedulers.trampoline()).also { knot.compose() }
            .offline.blockingFirst()
    }

    @Test
    fun anIdlePickupOutsideTheProductsAreaIsFlagged() {
        // The same idle pickup at the two points: only the outside one is flagged.
        assertEquals(false, outsideFlagAt(inside))
        assertEquals(true, outsideFlagAt(outside))
    }
}
