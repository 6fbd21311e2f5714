package vehicledetails

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.destination.VehicleDetails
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
        compose.onNodeWithText("homeConfirm").performClick()

        until { backend.callRequests.firstOrNull { it == rideId } }
        until { runCatching { compose.onNodeWithText("homeRetryLabel").assertExists() }.getOrNull() }
    }

    private companion object {
        const val PHONE = "+491701234570"
    }
}
