/*
 * Books rides through the app's ride service and MapperFactory's creator after signing in. It then
 * reads the booked ride back from the backend and from the current-ride service. The booking
 * helper signs in on every call and inquires for product town an hour ahead with a fixed driver
 * note. One test shows a booked ride becomes current and an empty passenger list is refused. The
 * other cancels the booked ride through ViewModelFactory's function and sees it drop out of the
 * current ride.
 */
package app.booking3

import purchases.pointAppAt
import purchases.signIn
import api.product.mapping.BookingTime
import api.product.mapping.LocationKind
import api.product.mapping.Passenger
import app.api2.ServiceContainer
import app.booking.model.DriverNote
import app.booking.model.PassengerSelectionResult
import app.booking2.PassengerType
import app.booking3.InquiryHandler.InquiryResult
import kotlinx.coroutines.runBlocking
import map.bounds.GeoPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.RobolectricTestRunner
import places.MapSegment.ResolvedRideSetting
import result.Result2
import java.time.Instant

/** Booking a ride through the app's client and the booking3 factory (MapperFactory -> RideCreator), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RideCreatorTest : StartedAppTest() {
    /**
     * One passenger of type adult, with no id and an empty list.
     */
    private val adult = Passenger(null, PassengerType("adult", PassengerType.PassengerKind.ADULT, "Adult", null), emptyList())

    /** Signs the user in at the stand-in and books a ride for [passengers] through MapperFactory's RideCreator. */
    private fun book(passengers: List<Passenger>): InquiryResult = runBlocking {
        pointAppAt(backend)
        signIn(backend, PHONE)
        // Product town, a departure an hour ahead between the two places, no extras, and a text
        // driver note.
        MapperFactory.newInstance(ServiceContainer.instance.rideService).inquire("town",
            BookingTime.Fixed(Instant.now().plusSeconds(3_600), LocationKind.Departure), place(48.01, 11.01), place(48.07, 11.06),
            PassengerSelectionResult(passengers, emptyList(), DriverNote.DriverNoteText("Ring twice")))
    }

    @Test
    fun aBookedRideIsTheCurrentRideAndOneWithoutPassengersIsRefused() = runBlocking {
        val booked = book(listOf(adult)) as InquiryResult.Success
        // The ride as the backend stored it, read by field name.
        val stored = backend.ride(booked.rideId)
        // Product id and driver note reach the backend as sent.
        assertEquals("town" to "Ring twice", stored["product_id"] to stored["driver_note"])
        val current = ServiceContainer.instance.currentRideService.fetchCurrentRide() as Result2.Success
        // The new ride is the one the current-ride service returns.
        assertEquals(booked.rideId, current.data.body.id)

        // The app's 422 handler shows the stand-in's message itself, so the refusal carries none.
        assertEquals(InquiryResult.InquiryFailure.NoMessage, book(emptyList()))
    }

    @Test
    fun cancellingAtAnOldVersionReloadsTheRideAndCancelsIt() = runBlocking {
        val booked = book(listOf(adult)) as InquiryResult.Success

        // The function takes the ride id and 7; the test's name has this cancel at an old version,
        // and it still answers with Unit.
        assertEquals(Result2.Success(Unit), ViewModelFactory.newInstance(ServiceContainer.instance.rideService)(booked.rideId, 7))
        assertEquals("cancelled", backend.ride(booked.rideId)["state"])
        // With the only ride cancelled, fetching the current ride fails.
        assertTrue(ServiceContainer.instance.currentRideService.fetchCurrentRide() is Result2.Failure)
    }

    private fun place(lat: Double, lng: Double) =
        ResolvedRideSetting(GeoPoint(lat, lng), "Stop", "Main street", "1", "80331", "Munich", null, "Germany")

    private companion object {
        const val PHONE = "+491701234567"
    }
}
