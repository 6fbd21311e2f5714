/*
 * Starts the app at the stations page for a ride and checks the departures shown, their colour and
 * contrast, refreshing, and restoring after the process is stopped. A second case checks the page
 * without public transport schedules. Page state is read through the fragment's StationsViewModel,
 * and the shown UI through compose.
 */
package app.page

import purchases.StartedAppTest
import androidx.lifecycle.ViewModelProvider
import api.models.Location
import api.product.mapping.Station
import app.destination.Stations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import com.dormeria.passenger.R
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.dormeria.ui.screens.main.MainActivity
import org.robolectric.annotation.Config
import purchases.contrastOn
import purchases.startAt
import theme.AppColors
import purchases.until
import purchases.idleAWhile
import text.UiText
import schedule.ScheduleData

@RunWith(RobolectricTestRunner::class)
class StationsTest : StartedAppTest() {
    @Test
    @Config(qualifiers = "night")
    fun showsTheStationsDeparturesAfterTheRidesDropOff() {
        // Points are longitude then latitude, and the ring ends on its first point. The drop-off
        // at 48.05, 11.05 lies inside it.
        backend.products.add("town", listOf(listOf(11.0, 48.0), listOf(11.1, 48.0), listOf(11.1, 48.1), listOf(11.0, 48.0)))
        val rideId = backend.addRide(PHONE, "driver_accepted")
        // The drop-off time, 10:00Z, is the cut-off for the departures the page lists.
        backend.updateRide(rideId, mapOf("product_id" to "town",
            "destination" to mapOf("lat" to 48.05, "lng" to 11.05, "time" to "2026-05-04T10:00:00Z", "display_times" to emptyList<String>())))
        // S3 is planned at 10:20 but expected at 10:30, ten minutes late.
        backend.stationSchedules.add("central", departure("S3", "Airport", "2026-05-04T10:20:00Z", expectedTime = "2026-05-04T10:30:00Z"))
        // U2 leaves at 09:40, before the drop-off, so it must not be listed.
        backend.stationSchedules.add("central", departure("U2", "Old Town", "2026-05-04T09:40:00Z"))
        val address = Location(48.05, 11.05, "Main Street", "Town", null, "1", "Central", null, null, null, null, null, "central", null, null, null, emptyList())
        // Without an address (as in the second test), the station has no location to match the
        // drop-off.
        val station = Station("central", "Central", "/api/passenger/stations/central/schedules", stopCode = "C1", address = address)

        // The third argument is true here and false in the test without public transport
        // schedules.
        val fragment = startAt<StationsFragment>(backend, PHONE, Stations(station, rideId, true), started)
        val page = ViewModelProvider(fragment)[StationsViewModel::class.java].state

        // What the connections tab shows: the departures from the drop-off on, not the earlier one.
        val connections = until { ((page.value as? StationsViewState.TabbedView)?.tabs?.first() as StationsViewState.Tab.Connections?)?.takeIf { it.schedules.isNotEmpty() } }
        assertEquals(listOf("S3"), connections.schedules.map { (it as ScheduleData).name })
        assertFalse(connections.isRefreshing)
        // Ten minutes late: its expected time is drawn in the delayed colour.
        val late = until { runCatching { compose.onNodeWithText((connections.schedules.single() as ScheduleData).currentDeparture!!).fetchSemanticsNode() }.getOrNull() }
        val layouts = mutableListOf<TextLayoutResult>()
        // The semantics action fills the list with the text layout, from which the drawn style is
        // read.
        late.config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        assertEquals(Color(fragment.requireContext().getColor(R.color.delayed)), layouts.single().layoutInput.style.color)
        // On the dark theme, readable on the screen (at least 4.5:1 contrast).
        assertTrue(late.contrastOn(AppColors(isDark = true).surface) >= 4.5f)
        // Its platform, and the row read out as line, direction and times.
        compose.onNodeWithText("pageErrorMessage 1").assertExists()
        // The content description joins line, direction, planned and expected times, and platform
        // into one spoken row.
        compose.onNodeWithContentDescription("pageSubtitle S3 Airport 12:20 PM pageTitle 12:30 PM pageEmptyMessage 1").assertExists()

        // A departure the operator adds later shows once the page is refreshed.
        backend.stationSchedules.add("central", departure("S5", "Harbour", "2026-05-04T10:45:00Z"))
        compose.onNodeWithText("stations_refresh").performClick()
        // Waits until the list is exactly S3 then S5, in time order.
        until { ((page.value as StationsViewState.TabbedView).tabs.first() as StationsViewState.Tab.Connections).schedules
            .map { (it as ScheduleData).name }.takeIf { it == listOf("S3", "S5") } }

        // Brought back after Android stopped the app in the background (its state written out and read again), the page shows its departures.
        val saved = android.os.Parcel.obtain().apply { writeBundle(android.os.Bundle().also { started.single().pause().stop().saveInstanceState(it) }); setDataPosition(0) }
        started.removeLast().destroy()
        // A new activity is set up from the restored bundle, so the page must rebuild from saved
        // state alone.
        Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup(saved.readBundle(MainActivity::class.java.classLoader))
        until { runCatching { compose.onNodeWithText("S5").assertExists() }.getOrNull() }
    }

    @Test
    fun withoutPublicTransportSchedulesThePageNamesTheStationAndLoadsNoDepartures() {
        val rideId = backend.addRide(PHONE, "driver_accepted")
        backend.stationSchedules.add("central", departure("S3", "Airport", "2026-05-04T10:20:00Z"))
        // No address is given, and the page is opened with false below.
        val station = Station("central", "Central", "/api/passenger/stations/central/schedules", stopCode = "C1")

        val fragment = startAt<StationsFragment>(backend, PHONE, Stations(station, rideId, false), started)
        val page = ViewModelProvider(fragment)[StationsViewModel::class.java].state

        val details = until { (page.value as? StationsViewState.TabbedView)?.tabs?.filterIsInstance<StationsViewState.Tab.Details>()?.singleOrNull() }
        assertEquals("Central", (details.stationName as UiText.Text).value)
        // Gives any schedule load time to happen before checking the requests.
        idleAWhile()
        // No request to a schedules path may reach the backend.
        assertTrue(backend.requests.none { "/schedules" in it })
    }

    /**
     * Builds one departure as the backend lists it. Without an expected time, the departure
     * carries null for it.
     */
    private fun departure(line: String, destination: String, plannedTime: String, expectedTime: String? = null) = mapOf(
        "line_name" to line, "destination" to destination, "platform_name" to "1", "platform" to "1",
        "transport_type" to "suburban_train", "planned_time" to plannedTime, "expected_time" to expectedTime,
    )

    private companion object {
        const val PHONE = "+4915100000015"
    }
}
