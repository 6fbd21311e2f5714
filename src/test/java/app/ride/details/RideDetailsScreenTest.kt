package app.ride.details

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.destination.RideDetails
import backend.PassengerBackendStandIn
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class RideDetailsScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = PassengerBackendStandIn()
    private val started = mutableListOf<ActivityController<*>>()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
        backend.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aBookedRideShowsItsPassengersByType() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        val place = mapOf("lat" to 52.5, "lng" to 13.4, "location_name" to "Rathaus", "time" to null, "display_times" to emptyList<String>())
        val rideId = backend.bookings.addRide(PHONE, "dropped_off", "city", place, place)
        backend.updateRide(rideId, mapOf("passengers" to listOf("adult", "adult", "child").map { mapOf("type" to it, "options" to emptyList<Any>()) }))

        startAt<RideDetailsFragment>(backend, PHONE, RideDetails(rideId), started)

        until { runCatching { compose.onNodeWithText("adult").assertExists() }.getOrNull() }
        compose.onNodeWithText("2").assertExists()
        compose.onNodeWithText("rideDetailsPassengers").assertExists()
        compose.onNodeWithText("3").assertExists()
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
