package app.eldezo.headline

import purchases.StartedAppTest
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.bookings.BookingsFragment
import app.destination.ContentStateMapper
import app.destination.Destination
import com.dormeria.passenger.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class SeriesHeadlineTest : StartedAppTest() {
    @Test
    fun aSeriesOfTheBookingsListOpensItsHeadlineAndIsCancelled() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        val base = backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Marktplatz", "2030-05-04T08:00:00Z"), place("Bahnhof", null))
        backend.series.add(PHONE, base, listOf("2030-05-11T08:00:00Z"))
        backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Marktplatz", "2030-06-01T08:00:00Z"), place("Bahnhof", null))
        val bookings = startAt<BookingsFragment>(backend, PHONE, Destination.Bookings, started)
        // The series item counts its rides (the base ride and one date) and spans its days at the base ride's time.
        until { runCatching { compose.onNodeWithText("bookings_eldeZoCount 2").assertExists() }.getOrNull() }
        compose.onNodeWithText("bookings_eldeZoSchedule 04.05 11.05 10:00 AM").assertExists()
        compose.onNodeWithText("bookings_eldeZoCount 2").performClick()

        // The base ride is done; the series date has no ride yet.
        until { runCatching { compose.onNodeWithText("bookings_rideNotProcessed").assertExists() }.getOrNull() }
        compose.onNodeWithText("bookings_rideDone").assertExists()
        // The headline names the series' way, from the base ride's pickup to its drop-off.
        compose.onNodeWithText("bookings_eldeZoTitle", substring = true).assertTextContains("Marktplatz", substring = true).assertTextContains("Bahnhof", substring = true)

        compose.onNodeWithText("bookings_cancelSeries").performClick()
        until { backend.bookings.rideSeries[PHONE]?.isEmpty()?.takeIf { it } }
        // Back on the list, the cancelled series is gone.
        until { bookings.takeIf { it.isResumed } }
        until { compose.onAllNodesWithText("bookings_eldeZoCount 2").fetchSemanticsNodes().takeIf { it.isEmpty() } }
        // Its rides are cancelled with it: the rides list loaded again shows the other ride, not the series' base ride.
        val cancelledAt = backend.requests.indexOfLast { it.endsWith("/cancellation") }
        until { backend.requests.drop(cancelledAt).firstOrNull { it == "GET /api/passenger/rides" } }
        until { runCatching { compose.onNodeWithText("Sat Jun 1, 2030 10:00 AM").assertExists() }.getOrNull() }
        assertEquals(0, compose.onAllNodesWithText("Sat May 4, 2030 10:00 AM").fetchSemanticsNodes().size)
    }

    /** A series ride cancelled while the user looks at it (opened from the headline) is told as not done back on the headline. */
    @Test
    fun aSeriesRideCancelledMeanwhileShowsAsNotDoneBackOnTheHeadline() {
        val (headline, _, dated) = openASeriesRideFromTheHeadline()

        backend.moveRide(dated, "cancelled")
        headline.requireActivity().onBackPressedDispatcher.onBackPressed()
        until { headline.takeIf { it.isResumed } }
        until { runCatching { compose.onNodeWithText("bookings_rideNotDone").assertExists() }.getOrNull() }
        assertEquals(1, compose.onAllNodesWithText("bookings_rideDone").fetchSemanticsNodes().size)
    }

    /** A reload answered while the series is being cancelled keeps its rides closed: a tap tells so, opening no ride. */
    @Test
    fun aReloadAnsweredDuringTheCancelKeepsTheRidesClosed() {
        val (headline, seriesId, dated) = openASeriesRideFromTheHeadline()

        // Back on the headline, its reload is held while the cancel is asked for (and held too).
        val reload = java.util.concurrent.CountDownLatch(1).also { backend.held["GET /api/passenger/ride_series/$seriesId"] = it }
        val cancel = java.util.concurrent.CountDownLatch(1).also { backend.held["POST /api/passenger/ride_series/$seriesId/cancellation"] = it }
        backend.moveRide(dated, "cancelled")
        headline.requireActivity().onBackPressedDispatcher.onBackPressed()
        until { headline.takeIf { it.isResumed } }
        compose.onNodeWithText("bookings_cancelSeries").performClick()
        reload.countDown()
        until { runCatching { compose.onNodeWithText("bookings_rideNotDone").assertExists() }.getOrNull() }

        compose.onNodeWithText("bookings_rideDone").performClick()
        until { runCatching { compose.onNodeWithText("bookings_rideSelectionUnavailable").assertExists() }.getOrNull() }
        assertEquals(headline, headline.parentFragmentManager.findFragmentById(R.id.mainFragmentContainer))
        cancel.countDown()
    }

    /** A series booked for its arrival time (its base ride's time is its drop-off's) dates its rides at that time of day. */
    @Test
    fun aSeriesBookedForItsArrivalTimeShowsItsRidesAtThatTime() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        val base = backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Marktplatz", null), place("Bahnhof", "2030-05-04T08:00:00Z"))
        val seriesId = backend.series.add(PHONE, base, listOf("2030-05-11T08:00:00Z"))
        startAt<EldeZoHeadlineFragment>(backend, PHONE, ContentStateMapper(seriesId), started)
        // The date still to be booked at the base ride's arrival time, and the series' dates from the base ride's on.
        until { runCatching { compose.onNodeWithText("Sat May 11, 2030 10:00 AM").assertExists() }.getOrNull() }
        compose.onNodeWithText("May 4, 2030 / May 11, 2030").assertExists()
    }

    /** A series of two rides, both done, its headline shown and its second ride opened from it: gives the headline, the series and that ride. */
    private fun openASeriesRideFromTheHeadline(): Triple<EldeZoHeadlineFragment, String, String> {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        val base = backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Marktplatz", "2030-05-04T08:00:00Z"), place("Bahnhof", null))
        val seriesId = backend.series.add(PHONE, base, listOf("2030-05-11T08:00:00Z"))
        val dated = backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Marktplatz", "2030-05-11T08:00:00Z"), place("Bahnhof", null))
        backend.updateRide(dated, mapOf("ride_series_id" to seriesId))
        val headline = startAt<EldeZoHeadlineFragment>(backend, PHONE, ContentStateMapper(seriesId), started)
        val done = until { compose.onAllNodesWithText("bookings_rideDone").fetchSemanticsNodes().takeIf { it.size == 2 } }
        assertEquals(2, done.size)
        compose.onAllNodesWithText("bookings_rideDone")[1].performClick()
        until { headline.parentFragmentManager.findFragmentById(R.id.mainFragmentContainer).takeIf { it !is EldeZoHeadlineFragment } }
        return Triple(headline, seriesId, dated)
    }

    private fun place(name: String, time: String?) =
        mapOf("lat" to 52.5, "lng" to 13.4, "location_name" to name, "time" to time, "display_times" to emptyList<String>())

    private companion object {
        const val PHONE = "+491701234567"
    }
}
