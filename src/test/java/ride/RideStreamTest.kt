package ride

import purchases.pointAppAt
import purchases.signIn
import purchases.until
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api2.ServiceContainer
import app.network.status.NetworkStatus
import app.ride.call.CallRequestHandler
import app.vehicleposition.VehiclePositionComponent
import com.dormeria.lib.vehicleposition.observer.VehiclePosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.RobolectricTestRunner
import result.Result2

/** What the ride status screen rests on, as the Application wires it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RideStreamTest : StartedAppTest() {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /** Signs the user in at the backend stand-in; returns the id of a ride of the user in [state]. */
    private fun signedInWithRide(state: String): String {
        pointAppAt(backend)
        signIn(backend, PHONE)
        return backend.addRide(PHONE, state)
    }

    /** The vehicle's encrypted positions are read with the user's secret; an unchanged position is not passed on again. */
    @Test
    fun vehiclePositionsAreDecryptedAndUnchangedOnesIgnored() {
        val rideId = signedInWithRide("driver_accepted")
        val positions = java.util.Collections.synchronizedList(mutableListOf<VehiclePosition>())
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch { VehiclePositionComponent.instance.vehiclePositions.observeVehiclePositions(rideId).collect { positions += it } }

        backend.moveVehicle(rideId, 52.52, 13.40)
        until { positions.firstOrNull() }
        backend.moveVehicle(rideId, 52.52, 13.40)
        backend.moveVehicle(rideId, 52.53, 13.41)
        until { positions.getOrNull(1) }
        assertEquals(listOf(52.52 to 13.40, 52.53 to 13.41), positions.map { it.lat to it.lng })
        scope.cancel()
    }

    /** For a ride still searched the driver can't be asked to call: the backend's message is shown. */
    @Test
    fun aCallForARideStillSearchedGetsTheBackendsMessage() {
        val searching = signedInWithRide("searching")
        val refused = runBlocking { CallRequestHandler(ServiceContainer.instance.currentRideService).requestCall(searching) } as Result2.Failure
        assertEquals("Only the driver of the user's accepted ride can be asked to call",
            (refused.error as NetworkStatus.Known).message.resolve(context))
    }

    private companion object {
        const val PHONE = "+4915112345678"
    }
}
