package vehicledetails

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.destination.VehicleDetails
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.StartedAppTest
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class VehicleDetailsScreenTest : StartedAppTest() {
    /** The vehicle details of an accepted ride show its vehicle and ask its driver to call once the passenger confirms. */
    @Test
    fun theDriverIsAskedToCallOnceConfirmed() {
        val rideId = backend.addRide(PHONE, "driver_accepted")
        backend.updateRide(rideId, mapOf("vehicle" to mapOf("license_plate" to "B-DR 7", "autonomous" to false,
            "supports_open_door_requests" to false, "door_control_available" to false)))
        startAt<VehicleDetailsFragment>(backend, PHONE, VehicleDetails(rideId), started)

        until { runCatching { compose.onNodeWithText("DRIVER_ACCEPTED").assertExists() }.getOrNull() }
        compose.onNodeWithText("B-DR 7").assertExists()
        compose.onNodeWithContentDescription("homeRefresh").performClick()
        // Confirmed again (where it still can be) while the call is asked for, the driver is asked once.
        val call = java.util.concurrent.CountDownLatch(1)
        backend.held["POST /api/passenger/rides/$rideId/call_requests"] = call
        compose.onNodeWithText("homeConfirm").performClick()
        until { backend.held.isEmpty().takeIf { it } }
        runCatching { compose.onNodeWithText("homeConfirm").performClick() }
        call.countDown()

        until { backend.callRequests.firstOrNull { it == rideId } }
        until { runCatching { compose.onNodeWithText("homeRetryLabel").assertExists() }.getOrNull() }
        assertEquals(1, backend.callRequests.count { it == rideId })
    }

    private companion object {
        const val PHONE = "+491701234570"
    }
}
