/*
 * Checks which ride the app treats as current, and so which screen a signed-in start lands on. The
 * first two tests start the app several times against the test backend and change its rides
 * between starts. The after hook clears the priming flag set during those starts. The last test
 * drives ActiveRideLoader with a stub service that answers one given ride. It then asks the app's
 * RideProvider, which queries the backend itself.
 */
package ride

import purchases.pointAppAt
import purchases.signIn
import purchases.StartedAppTest
import purchases.startPastPriming
import androidx.fragment.app.Fragment
import api.ApiResponse
import api.models.Ride
import api.models.RideState
import app.navigation2.hasCheckedFailedPaymentsPriming
import auth.UserAuthComponent
import kotlinx.coroutines.runBlocking
import network.CurrentRideService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.Result2
import app.ride.creation.RideCreationFragment
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class CurrentRideTest : StartedAppTest() {
    @After
    fun resetPriming() {
        // The start checks run the failed payments priming once a process; the next test's start is a new one.
        hasCheckedFailedPaymentsPriming = false
    }

    /** Starts the app for the registered user, past the onboarding and location priming; returns the first screen. */
    private fun startSignedIn(): Fragment = startPastPriming<Fragment>(backend, PHONE, started)

    @Test
    fun signedInUserStartsOnTheStatusOfTheirActiveRideElseOnRideCreation() {
        // No ride on the backend: the start lands on ride creation.
        assertTrue(startSignedIn() is RideCreationFragment)

        val id = backend.addRide(PHONE, "driver_accepted")
        // An accepted ride now exists, so the start shows its status.
        assertTrue(startSignedIn() is app.res.RideStatusFragment)

        // A pre-booked ride is current from half an hour before its pickup.
        fun pickupIn(minutes: Long) = mapOf("is_scheduled" to true, "pickup" to mapOf("lat" to 52.5, "lng" to 13.4,
            "time" to Instant.now().plusSeconds(minutes * 60).toString(), "display_times" to emptyList<String>()))
        // A pickup two hours away lies outside the half hour before it, so the ride is not
        // current; at ten minutes it lies inside.
        backend.updateRide(id, pickupIn(120))
        assertTrue(startSignedIn() is RideCreationFragment)
        backend.updateRide(id, pickupIn(10))
        assertTrue(startSignedIn() is app.res.RideStatusFragment)
    }

    /** A passenger on board who booked another ride for later starts on the status of the ride they are on, not on ride creation. */
    @Test
    fun aRideBookedForLaterWhileOneIsUnderWayLeavesTheStartOnTheRideUnderWay() {
        // The ride under way is picked up with its pickup verified. The other ride is accepted but
        // scheduled five hours ahead, so on its own it would not be current.
        backend.updateRide(backend.addRide(PHONE, "picked_up"), mapOf("pickup_verified" to true))
        backend.updateRide(backend.addRide(PHONE, "driver_accepted"), mapOf("is_scheduled" to true, "pickup" to mapOf("lat" to 52.5, "lng" to 13.4,
            "time" to Instant.now().plusSeconds(5 * 3600).toString(), "display_times" to emptyList<String>())))
        assertTrue(startSignedIn() is app.res.RideStatusFragment)
    }

    /**
     * The stub answers fetchCurrentRide with the given ride as a 200 response. With null, or for
     * any other call, it throws, so the test fails if the loader asks for anything else.
     */
    private fun loader(ride: Ride?) = ActiveRideLoader(UserAuthComponent.instance.userAuthRepository, object : CurrentRideService {
        override suspend fun fetchCurrentRide() = ride?.let { Result2.Success(ApiResponse(it, 200)) }
            ?: error("not asked")
        override suspend fun requestCall(rideId: String) = error("not asked")
        override suspend fun requestRide(serviceCategoryId: String, options: List<api.models.ApiPassengerSelectionRequest>, passengerFlag: Int,
            paymentFlag: Int, braintree: String?, confirmed: Boolean) = error("not asked")
        override suspend fun requestRide(rideId: String, body: api.models.RideRequestBody) = error("not asked")
    }, { Instant.now() }, PickupTimeout.intervalMillis())

    /**
     * Only the state and isSettled vary; the id is always "r1".
     */
    private fun ride(state: RideState, isSettled: Boolean = false) =
        Ride("r1", state, null, emptyList(), null, false, false, false, false, false, false, false, false, isSettled)

    @Test
    fun cancelledAndSettledRidesAreNotCurrentAndNoneFoundMeansNone() = runBlocking {
        pointAppAt(backend)
        signIn(backend, PHONE)
        // Cancelled rides, and dropped-off rides already settled, load as null. Unsettled
        // dropped-off rides and picked-up rides are still current.
        assertNull(loader(ride(RideState.CANCELLED)).loadCurrentRide())
        assertNull(loader(ride(RideState.DROPPED_OFF, isSettled = true)).loadCurrentRide())
        assertEquals("r1", loader(ride(RideState.DROPPED_OFF)).loadCurrentRide()?.id)
        assertEquals("r1", loader(ride(RideState.PICKED_UP)).loadCurrentRide()?.id)

        // The real provider finds no ride on an empty backend. That GET is the only request naming
        // a ride, so the stub loaders sent nothing.
        assertNull(RideProvider.instance.getCurrentRide().loadCurrentRide())
        assertEquals(listOf("GET /api/passenger/current_ride"), backend.requests.filter { "ride" in it })
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
