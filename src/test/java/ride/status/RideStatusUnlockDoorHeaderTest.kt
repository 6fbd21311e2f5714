package ride.status

import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import app.destination.Status
import app.res.RideStatusFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import theme.AppColors
import purchases.StartedAppTest
import purchases.idleAWhile
import purchases.contrastOn
import purchases.startAt
import purchases.until
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RideStatusUnlockDoorHeaderTest : StartedAppTest() {

    /** At the pickup, the autonomous vehicle's door is unlocked by sliding the header's track: the backend is asked; a ride update does not undo it; help is then offered. */
    @Test
    fun slidingTheHeaderAtThePickupUnlocksTheDoor() {
        val rideId = startAtThePickup()
        slide()

        until { compose.onAllNodesWithText("ride_status_unlock_in_progress").fetchSemanticsNodes().singleOrNull() }
        until { "POST /api/passenger/rides/$rideId/vehicle/hardware/door_state_change_request".takeIf { it in backend.requests } }

        // A ride update meanwhile leaves the unlock in progress: the slider does not come back.
        val fetches = backend.requests.count { it == "GET /api/passenger/rides/$rideId" }
        backend.moveRide(rideId, "driver_accepted")
        until { backend.requests.count { it == "GET /api/passenger/rides/$rideId" }.takeIf { it > fetches } }
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        assertEquals(0, compose.onAllNodesWithText("stringEmpty").fetchSemanticsNodes().size)
        assertEquals(1, compose.onAllNodesWithText("ride_status_unlock_in_progress").fetchSemanticsNodes().size)

        // Unlocked, the track says so, readable on the track's unlocked colour.
        compose.mainClock.advanceTimeBy(11_000)
        val unlocked = until { compose.onAllNodesWithText("stringEdit").fetchSemanticsNodes().singleOrNull() }
        assertTrue(unlocked.contrastOn(AppColors(isDark = false).unlockedColor) >= 4.5f)
        // Its icon, drawn white on the track, stands out of it in both themes (at least 3:1).
        listOf(false, true).forEach { assertTrue(Color.White.contrastOn(AppColors(isDark = it).unlockedColor) >= 3f) }
        // Switched to the dark theme and back, the screen made again each time still says unlocked (the unlock not started anew).
        listOf("+night", "notnight").forEach {
            RuntimeEnvironment.setQualifiers(it)
            started.single().configurationChange(Configuration(RuntimeEnvironment.getApplication().resources.configuration)).visible()
            repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
            assertEquals(listOf(1, 0), listOf("stringEdit", "ride_status_unlock_in_progress").map { compose.onAllNodesWithText(it).fetchSemanticsNodes().size })
        }

        // Once unlocked, help is offered, its label readable on its pill: the number of the ride's product, though the
        // app was started on the ride (no product picked in ride creation).
        compose.mainClock.advanceTimeBy(20_000)
        val help = until { compose.onAllNodesWithText("stringSubtitle").fetchSemanticsNodes().singleOrNull() }
        assertTrue(help.contrastOn(AppColors(isDark = false).helpServiceAccent) >= 4.5f)
        compose.onNodeWithText("stringSubtitle").performClick()
        until { compose.onAllNodesWithText("ride_status_contact_help_button +4930555#1").fetchSemanticsNodes().singleOrNull() }
        // Its button fills in the dialler with that number, its extension after the '#' kept.
        compose.onNodeWithText("ride_status_contact_help_button +4930555#1").performClick()
        val dial = shadowOf(started.single().get()).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_DIAL, "+4930555#1"), listOf(dial.action, dial.data!!.schemeSpecificPart))
    }

    /** A door that could not be unlocked (here the backend is out of reach) tells the passenger why; the slider stays. */
    @Test
    fun aDoorThatCouldNotBeUnlockedTellsWhy() {
        startAtThePickup()
        until { compose.onAllNodesWithText("stringEmpty").fetchSemanticsNodes().singleOrNull() }
        backend.close()
        slide()

        until { compose.onAllNodesWithText("error_connectivity").fetchSemanticsNodes().singleOrNull() }
        assertEquals(1, compose.onAllNodesWithText("stringEmpty").fetchSemanticsNodes().size)
    }

    /** A door the backend refused to unlock (its control gone meanwhile) says why, and the slider, back at its start, is slid again once it can be. */
    @Test
    fun aRefusedUnlockIsSlidAgain() {
        val rideId = startAtThePickup()
        val door = "POST /api/passenger/rides/$rideId/vehicle/hardware/door_state_change_request"
        fun vehicle(doorControl: Boolean) = backend.updateRide(rideId, mapOf("vehicle" to mapOf("license_plate" to "B-AV 1",
            "autonomous" to true, "supports_open_door_requests" to true, "door_control_available" to doorControl)))
        until { compose.onAllNodesWithText("stringEmpty").fetchSemanticsNodes().singleOrNull() }
        vehicle(doorControl = false)
        slide()
        until { compose.onAllNodesWithText("The vehicle's door can't be controlled now").fetchSemanticsNodes().singleOrNull() }
        assertEquals(1, backend.requests.count { it == door })

        // The app told of the door control back (a fetch meanwhile may have read it gone), then slid again.
        vehicle(doorControl = true)
        val fetches = backend.requests.count { it == "GET /api/passenger/rides/$rideId" }
        backend.moveRide(rideId, "driver_accepted")
        until { backend.requests.count { it == "GET /api/passenger/rides/$rideId" }.takeIf { it > fetches } }
        idleAWhile()
        slide()
        until { compose.onAllNodesWithText("ride_status_unlock_in_progress").fetchSemanticsNodes().singleOrNull() }
        until { backend.requests.count { it == door }.takeIf { it == 2 } }
    }

    /** Before its door can be controlled, the header's track cannot be slid; its icon and thumb stand out of it. */
    @Test
    fun beforeTheDoorCanBeControlledTheTrackCannotBeSlid() {
        val rideId = startAtThePickup(doorControl = false)
        slide()
        idleAWhile()
        assertFalse("POST /api/passenger/rides/$rideId/vehicle/hardware/door_state_change_request" in backend.requests)
        assertEquals(1, compose.onAllNodesWithText("stringEmpty").fetchSemanticsNodes().size)
        // Both are drawn in notArrivedForeground on the track, at least 3:1 in both themes.
        listOf(AppColors(isDark = false), AppColors(isDark = true)).forEach { assertTrue(it.notArrivedForeground.contrastOn(it.slideTrackBackground) >= 3f) }
    }

    private fun startAtThePickup(doorControl: Boolean = true): String {
        backend.products.add("Mitte", listOf(listOf(13.3, 52.4), listOf(13.5, 52.4), listOf(13.5, 52.6), listOf(13.3, 52.4)))
        backend.products.products[0] = backend.products.products[0] + ("support_phone_number" to "+4930555#1")
        val place = mapOf("lat" to 52.5, "lng" to 13.4, "display_times" to emptyList<String>())
        val rideId = backend.bookings.addRide(PHONE, "driver_accepted", "Mitte", place, place)
        backend.updateRide(rideId, mapOf("vehicle_reached_pickup" to true, "vehicle" to mapOf("license_plate" to "B-AV 1",
            "autonomous" to true, "supports_open_door_requests" to true, "door_control_available" to doorControl)))
        startAt<RideStatusFragment>(backend, PHONE, Status(rideId, false), started)
        return rideId
    }

    /** Slides the header's track from the thumb at its start to its end; the track's text sits at its centre. */
    private fun slide() {
        val track = until { compose.onAllNodesWithText("stringEmpty").fetchSemanticsNodes().singleOrNull() }
        compose.onNodeWithText("stringEmpty").performTouchInput {
            val left = track.boundsInRoot.left
            swipe(Offset(52.dp.toPx() - left, centerY), Offset(width + left - 52.dp.toPx(), centerY), 400)
        }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
