package app.bookings

import purchases.StartedAppTest
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.destination.Destination
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class BookingsScreenTest : StartedAppTest() {
    @Test
    fun theBookingsListShowsTheActiveAndThePastRidesOfTheBackend() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        val active = backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Marktplatz", "2030-05-04T08:00:00Z"), place("Bahnhof", null))
        backend.updateRide(active, mapOf("payment_method" to mapOf("id" to "pm_1", "payment_method_type" to "stripe")))
        backend.bookings.addRide(PHONE, "dropped_off", "city", place("Rathaus", "2024-05-04T08:00:00Z"), place("Schule", null))
        startAt<BookingsFragment>(backend, PHONE, Destination.Bookings, started)
        until { runCatching { compose.onNodeWithText("Marktplatz").assertExists() }.getOrNull() }
        compose.onNodeWithText("Rathaus").assertDoesNotExist()
        // the paid ride's payment line: its fare, an estimate
        compose.onNodeWithText("2.00", substring = true).assertExists()

        compose.onNodeWithText("bookings_PAST").performClick()
        until { runCatching { compose.onNodeWithText("Rathaus").assertExists() }.getOrNull() }
    }

    private fun place(name: String, time: String?) =
        mapOf("lat" to 52.5, "lng" to 13.4, "location_name" to name, "time" to time, "display_times" to emptyList<String>())

    private companion object {
        const val PHONE = "+491701234567"
    }
}
