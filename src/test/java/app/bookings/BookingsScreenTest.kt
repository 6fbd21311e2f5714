package app.bookings

import android.location.Address
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.geometry.Offset
import app.destination.Destination
import app.ride.creation.RideCreationFragment
import com.dormeria.passenger.R
import app.time.TimeComponent
import app.time.TimeTextFormatter
import java.time.Instant
import java.time.ZoneId
import java.util.Locale
import android.content.res.Configuration
import com.dormeria.ui.screens.main.MainActivity
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import purchases.StartedAppTest
import purchases.startAt
import purchases.until
import purchases.idleAWhile
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertFalse

@RunWith(RobolectricTestRunner::class)
class BookingsScreenTest : StartedAppTest() {
    @Test
    fun theBookingsListShowsTheActiveAndThePastRidesOfTheBackend() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        val active = backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Marktplatz", "2030-05-04T08:00:00Z"), place("Bahnhof", null))
        backend.updateRide(active, mapOf("payment_method" to mapOf("id" to "pm_1", "payment_method_type" to "stripe")))
        backend.bookings.addRide(PHONE, "dropped_off", "city", place("Rathaus", "2024-05-04T08:00:00Z"), place("Schule", null))
        // a past ride of a product the backend no longer offers is left out; the others are still listed
        backend.bookings.addRide(PHONE, "dropped_off", "gone", place("Kirche", "2024-05-06T08:00:00Z"), place("Schule", null))
        for ((type, number) in listOf("credit_card" to "Visa 4242", "sepa_debit" to "DE89 **** 3000")) {
            val paid = backend.bookings.addRide(PHONE, "dropped_off", "city", place("Hafen", "2024-05-05T08:00:00Z"), place("Schule", null))
            backend.updateRide(paid, mapOf("payment_method" to mapOf("id" to "pm_$type", "payment_method_type" to "stripe",
                "details" to mapOf("type" to type, "number" to number))))
        }
        startAt<BookingsFragment>(backend, PHONE, Destination.Bookings, started)
        until { runCatching { compose.onNodeWithText("Marktplatz").assertExists() }.getOrNull() }
        compose.onNodeWithText("Rathaus").assertDoesNotExist()
        // the paid ride's payment line: its fare, an estimate
        compose.onNodeWithText("2.00", substring = true).assertExists()

        compose.onNodeWithText("bookings_PAST").performClick()
        until { runCatching { compose.onNodeWithText("Rathaus").assertExists() }.getOrNull() }
        // A ride paid by card names the card; one paid by SEPA its fare and the account.
        compose.onNodeWithText("Visa 4242").assertExists()
        compose.onNodeWithText("amountWithPaymentMethod €2.00 DE89 **** 3000").assertExists()
        compose.onNodeWithText("Kirche").assertDoesNotExist()

        // The device switched to German while the app runs: the list opened again (from another screen) names the ride's day in German.
        val english = Locale.getDefault()
        RuntimeEnvironment.setQualifiers("de-rDE")
        Locale.setDefault(Locale.GERMANY)
        started.single().configurationChange(Configuration(RuntimeEnvironment.getApplication().resources.configuration)).visible()
        (started.single().get() as MainActivity).mapHost.navigate(Destination.Purchases)
        shadowOf(Looper.getMainLooper()).idle()
        (started.single().get() as MainActivity).mapHost.navigate(Destination.Bookings)
        until { runCatching { compose.onNodeWithText("Sa. 04.05.2030", substring = true).assertExists() }.getOrNull() }
        Locale.setDefault(english)
    }

    /** A past ride (at a station of its product, the provider having another product) booked again opens ride creation on its product, the camera on its pickup, which names it. */
    @Test
    fun aPastRideBookedAgainOpensRideCreationOnItsProductAndPickup() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        // picked up at a station of its product; the provider's other product has stations of its own
        backend.products.products[0] += "fixed_stations" to listOf(mapOf("id" to "rathaus", "lat" to 52.5, "lng" to 13.4, "location_name" to "Rathaus", "visible_on_map" to true))
        backend.products.add("airport", listOf(listOf(9.0, 48.0), listOf(10.0, 48.0), listOf(10.0, 49.0), listOf(9.0, 48.0)))
        backend.products.products[1] += "fixed_stations" to listOf(mapOf("id" to "terminal", "lat" to 48.5, "lng" to 9.5, "location_name" to "Terminal", "visible_on_map" to true))
        backend.bookings.addRide(PHONE, "dropped_off", "city", place("Rathaus", "2024-05-04T08:00:00Z") + ("station_id" to "rathaus"), place("Schule", null))
        val bookings = startAt<BookingsFragment>(backend, PHONE, Destination.Bookings, started)
        compose.onNodeWithText("bookings_PAST").performClick()
        until { compose.onAllNodesWithText("Rathaus", substring = true).fetchSemanticsNodes().singleOrNull() }
        compose.onNode(hasClickAction() and hasAnyAncestor(hasText("Rathaus", substring = true))).performClick()
        val sheet = until { ShadowDialog.getLatestDialog() }.window!!.decorView as ViewGroup
        val edit = ArrayList<View>().also { sheet.findViewsWithText(it, "bookings_edit", View.FIND_VIEWS_WITH_TEXT) }.single()
        edit.performClick()
        val creation = until { bookings.parentFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? RideCreationFragment }
        shadowOf(creation.geocoder).setFromLocation(listOf(Address(Locale.GERMANY).apply { setAddressLine(0, "Rathausplatz 1") }))
        until { compose.onAllNodesWithText("departure_label").fetchSemanticsNodes().singleOrNull() }
        // The camera settles on the ride's pickup; the address of the map's centre becomes the pickup.
        compose.mainClock.advanceTimeBy(2000)
        until { compose.onAllNodesWithText("Rathausplatz 1").fetchSemanticsNodes().singleOrNull() }
        // Its search opened and left, back on ride creation goes back to the list, not past it.
        compose.onNodeWithText("Rathausplatz 1").performClick()
        until { creation.takeIf { !it.isResumed } }
        creation.requireActivity().onBackPressed()
        until { compose.onAllNodesWithText("departure_label").fetchSemanticsNodes().singleOrNull() }
        creation.requireActivity().onBackPressed()
        until { bookings.takeIf { it.isResumed } }
        repeat(10) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)) }
        assertEquals(bookings, bookings.parentFragmentManager.findFragmentById(R.id.mainFragmentContainer))
    }

    /** A ride cancelled from its details, opened from the list's more sheet (also while another ride goes on), leaves the active tab on return; once the ride going on is cancelled too, a ride of the list opens. */
    @Test
    fun aRideCancelledFromItsDetailsLeavesTheActiveTab() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        val rideId = backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Marktplatz", "2030-05-04T08:00:00Z"), place("Bahnhof", null))
        // pre-booked, so not the current ride
        backend.updateRide(rideId, mapOf("is_scheduled" to true, "pickup" to place("Marktplatz", "2030-05-04T08:00:00Z"), "driver_note" to "Blue door"))
        val later = backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Rathaus", "2030-06-04T08:00:00Z"), place("Schule", null))
        backend.updateRide(later, mapOf("is_scheduled" to true, "pickup" to place("Rathaus", "2030-06-04T08:00:00Z")))
        // another ride going on: the sheet still offers the cancel (the ride's details), not a ride booked again
        val ongoing = backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Hafen", null), place("Kirche", null))
        startAt<BookingsFragment>(backend, PHONE, Destination.Bookings, started)
        until { compose.onAllNodesWithText("Marktplatz").fetchSemanticsNodes().singleOrNull() }
        compose.onNode(hasClickAction() and hasAnyAncestor(hasText("Marktplatz", substring = true))).performClick()
        val sheet = until { ShadowDialog.getLatestDialog() }.window!!.decorView as ViewGroup
        // The ride's note to the driver is no link to open.
        assertEquals(0, ArrayList<View>().also { sheet.findViewsWithText(it, "bookings_openUrl", View.FIND_VIEWS_WITH_TEXT) }.size)
        cancelFromDetails(sheet, rideId, "Marktplatz")

        // The ride going on cancelled the same way, no ride goes on: a ride of the list opens its status.
        until { runCatching { compose.onNode(hasClickAction() and hasAnyAncestor(hasText("Hafen", substring = true))).performClick() }.getOrNull() }
        val next = until { ShadowDialog.getLatestDialog()?.takeIf { it.window!!.decorView !== sheet } }.window!!.decorView as ViewGroup
        // Switched to the dark theme on its details (the list made again under them), the cancelled ride leaves the list all the same.
        cancelFromDetails(next, ongoing, "Hafen", switchTheme = true)
        until { runCatching { compose.onNodeWithText("Rathaus").performClick() }.getOrNull() }
        until { (started.single().get() as MainActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? app.res.RideStatusFragment }
    }

    /** A link followed while a ride's more sheet shows opens its screen without the sheet, which went with the list. */
    @Test
    fun aLinkFollowedWhileTheMoreSheetShowsOpensItsScreenWithoutIt() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        backend.bookings.addRide(PHONE, "dropped_off", "city", place("Rathaus", "2024-05-04T08:00:00Z"), place("Schule", null))
        // Past the start's checks, which hold a link until they are done.
        (purchases.startPastPriming<RideCreationFragment>(backend, PHONE, started).requireActivity() as MainActivity).mapHost.navigate(Destination.Bookings)
        val bookings = until { (started.single().get() as MainActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? BookingsFragment }
        compose.onNodeWithText("bookings_PAST").performClick()
        until { compose.onAllNodesWithText("Rathaus", substring = true).fetchSemanticsNodes().singleOrNull() }
        compose.onNode(hasClickAction() and hasAnyAncestor(hasText("Rathaus", substring = true))).performClick()
        val sheet = until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        started.single().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/promocodes?code=WELCOME")))
        until { (started.single().get() as MainActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)?.takeIf { it !== bookings } }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sheet.isShowing)
    }

    /** The past list left for a ride's details while its next page still loads, and come back to, lists its rides from the first page on. */
    @Test
    fun thePastListLeftWhileItsNextPageLoadsListsAllItsRidesBackOnIt() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        backend.bookings.pageSize = 1
        backend.bookings.addRide(PHONE, "dropped_off", "city", place("Rathaus", "2024-05-04T08:00:00Z"), place("Schule", null))
        backend.bookings.addRide(PHONE, "dropped_off", "city", place("Hafen", "2024-05-03T08:00:00Z"), place("Kirche", null))
        val bookings = startAt<BookingsFragment>(backend, PHONE, Destination.Bookings, started)
        until { backend.requests.count { it == "GET /api/passenger/rides" }.takeIf { it == 2 } }
        val nextPage = java.util.concurrent.CountDownLatch(1)
        backend.held["GET /api/passenger/rides"] = nextPage
        compose.onNodeWithText("bookings_PAST").performClick()
        val first = until { listOf("Rathaus", "Hafen").find { compose.onAllNodesWithText(it, substring = true).fetchSemanticsNodes().isNotEmpty() } }
        // The list's end asks for its next page, which the backend holds.
        until { backend.held.isEmpty().takeIf { it } }
        compose.onNode(hasClickAction() and hasAnyAncestor(hasText(first, substring = true))).performClick()
        val sheet = until { ShadowDialog.getLatestDialog() }.window!!.decorView as ViewGroup
        ArrayList<View>().also { sheet.findViewsWithText(it, "bookings_ride", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        until { bookings.takeIf { !it.isResumed } }
        bookings.requireActivity().onBackPressedDispatcher.onBackPressed()
        until { bookings.takeIf { it.isResumed } }
        nextPage.countDown()
        until { listOf("Rathaus", "Hafen").all { compose.onAllNodesWithText(it, substring = true).fetchSemanticsNodes().isNotEmpty() }.takeIf { it } }
    }

    /** A ride dropped off while the past list's next page loads shifts the pages: the ride shown last comes again, once on the list, and paging goes on. */
    @Test
    fun aRideOfTheLastPageSentAgainOnTheNextIsListedOnce() {
        val rideId = startWithOneActiveAndTwoPastRides()
        val nextPage = java.util.concurrent.CountDownLatch(1)
        backend.held["GET /api/passenger/rides"] = nextPage
        compose.onNodeWithText("bookings_PAST").performClick()
        until { compose.onAllNodesWithText("Rathaus").fetchSemanticsNodes().singleOrNull() }
        until { backend.held.isEmpty().takeIf { it } }
        // Dropped off ahead of Rathaus, the ride moves the past list's second page onto Rathaus again.
        backend.moveRide(rideId, "dropped_off")
        nextPage.countDown()
        until { compose.onAllNodesWithText("Hafen").fetchSemanticsNodes().singleOrNull() }
        assertEquals(1, compose.onAllNodesWithText("Rathaus").fetchSemanticsNodes().size)
    }

    /** The past tab swiped to, its list's end shown while the swipe was under way, loads its next page once it is the tab shown. */
    @Test
    fun thePastTabSwipedToLoadsItsNextPage() {
        startWithOneActiveAndTwoPastRides()
        until { compose.onAllNodesWithText("Marktplatz").fetchSemanticsNodes().singleOrNull() }
        val list = compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Marktplatz")) and hasAnyAncestor(hasScrollToIndexAction()))
        // Dragged a quarter of the way, the past list (Rathaus) shows its end while the active tab is still the one shown.
        list.performTouchInput { down(center); moveBy(Offset(-width / 4f, 0f)) }
        compose.waitForIdle()
        until { compose.onAllNodesWithText("Rathaus").fetchSemanticsNodes().singleOrNull() }
        until { compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().takeIf { it.isEmpty() } }
        list.performTouchInput { moveBy(Offset(-width / 2f, 0f)); up() }
        until { compose.onAllNodesWithText("Hafen").fetchSemanticsNodes().singleOrNull() }
    }

    /** A ride dropped off while the list shows comes on the past tab once that is pulled: it loads again from its first page. */
    @Test
    fun aRideDroppedOffWhileTheListShowsIsOnThePastTabOncePulled() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        val rideId = backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Marktplatz", "2030-05-04T08:00:00Z"), place("Bahnhof", null))
        backend.bookings.addRide(PHONE, "dropped_off", "city", place("Rathaus", "2024-05-04T08:00:00Z"), place("Schule", null))
        startAt<BookingsFragment>(backend, PHONE, Destination.Bookings, started)
        until { compose.onAllNodesWithText("Marktplatz").fetchSemanticsNodes().singleOrNull() }
        backend.moveRide(rideId, "dropped_off")
        compose.onNodeWithText("bookings_PAST").performClick()
        until { compose.onAllNodesWithText("Rathaus").fetchSemanticsNodes().singleOrNull() }
        until { compose.onAllNodesWithText("Marktplatz").fetchSemanticsNodes().takeIf { it.isEmpty() } }
        compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Rathaus")) and hasAnyAncestor(hasScrollToIndexAction()))
            .performTouchInput { swipeDown() }
        until { compose.onAllNodesWithText("Marktplatz").fetchSemanticsNodes().singleOrNull() }
    }

    /**
     * The list made again (a theme switch) while a pull of it still waits for its answers lists the rides as they are
     * then: the pull's answer, read before, gives way to the new load's (a ride dropped off and one booked meanwhile).
     */
    @Test
    fun aListLoadedAgainWhileAPullStillAnswersShowsTheRidesAsTheyAreNow() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        val rideId = backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Marktplatz", "2030-05-04T08:00:00Z"), place("Bahnhof", null))
        startAt<BookingsFragment>(backend, PHONE, Destination.Bookings, started)
        until { compose.onAllNodesWithText("Marktplatz").fetchSemanticsNodes().singleOrNull() }
        idleAWhile()
        // Pulled: its rides are read, the current ride it asks for next is held.
        val pulledRides = java.util.concurrent.CountDownLatch(1)
        backend.held["GET /api/passenger/rides"] = pulledRides
        val series = backend.requests.count { it == "GET /api/passenger/ride_series" }
        compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Marktplatz")) and hasAnyAncestor(hasScrollToIndexAction()))
            .performTouchInput { swipeDown() }
        until { backend.held.isEmpty().takeIf { it } }
        until { backend.requests.count { it == "GET /api/passenger/ride_series" }.takeIf { it > series } }
        val pulledCurrent = java.util.concurrent.CountDownLatch(1)
        backend.held["GET /api/passenger/current_ride"] = pulledCurrent
        pulledRides.countDown()
        until { backend.held.isEmpty().takeIf { it } }
        // Meanwhile the ride is dropped off and another booked; the list is made again, its load's rides held.
        backend.moveRide(rideId, "dropped_off")
        backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Hafen", "2030-06-04T08:00:00Z"), place("Kirche", null))
        val newRides = java.util.concurrent.CountDownLatch(1)
        backend.held["GET /api/passenger/rides"] = newRides
        RuntimeEnvironment.setQualifiers("+night")
        started.single().configurationChange(Configuration(RuntimeEnvironment.getApplication().resources.configuration)).visible()
        until { backend.held.isEmpty().takeIf { it } }
        // The pull's answer comes first, then the new load's.
        val loading = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)
        until { compose.onAllNodes(loading).fetchSemanticsNodes().singleOrNull() }
        pulledCurrent.countDown()
        until { compose.onAllNodes(loading).fetchSemanticsNodes().takeIf { it.isEmpty() } }
        newRides.countDown()
        until { compose.onAllNodesWithText("Hafen").fetchSemanticsNodes().singleOrNull() }
        compose.onNodeWithText("Marktplatz").assertDoesNotExist()
    }

    /** Opens from the more [sheet] the details of the ride [id], cancels it there (the theme switched there first if [switchTheme]), and waits back on the bookings list until [place] is gone. */
    private fun cancelFromDetails(sheet: ViewGroup, id: String, place: String, switchTheme: Boolean = false) {
        ArrayList<View>().also { sheet.findViewsWithText(it, "bookings_ride", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        if (switchTheme) {
            until { runCatching { compose.onNodeWithText("rideDetailsCancelRide").assertExists() }.getOrNull() }
            RuntimeEnvironment.setQualifiers("+night")
            started.single().configurationChange(Configuration(RuntimeEnvironment.getApplication().resources.configuration)).visible()
        }
        until { runCatching { compose.onNodeWithText("rideDetailsCancelRide").performClick() }.getOrNull() }
        until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE) }.performClick()
        until { backend.ride(id)["state"].takeIf { it == "cancelled" } }
        until { ((started.single().get() as MainActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? BookingsFragment)?.takeIf { it.isResumed } }
        until { compose.onAllNodesWithText(place).fetchSemanticsNodes().takeIf { it.isEmpty() } }
    }

    /** A ride a week later (the more sheet's skip) across the change to summer time keeps its clock time in the product's zone. */
    @Test
    fun aRideBookedAWeekLaterAcrossTheClockChangeKeepsItsClockTime() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 53.0), listOf(13.0, 52.0)),
            prebookingSeconds = 3600..40000000)
        // 08:00 in Berlin on Wednesday 24 March 2027; the clocks go forward on Sunday 28 March.
        backend.bookings.addRide(PHONE, "dropped_off", "city", place("Rathaus", "2027-03-24T07:00:00Z"),
            place("Schule", null) + mapOf("lat" to 52.6, "lng" to 13.5))
        val bookings = startAt<BookingsFragment>(backend, PHONE, Destination.Bookings, started)
        compose.onNodeWithText("bookings_PAST").performClick()
        until { compose.onAllNodesWithText("Rathaus", substring = true).fetchSemanticsNodes().singleOrNull() }
        compose.onNode(hasClickAction() and hasAnyAncestor(hasText("Rathaus", substring = true))).performClick()
        val sheet = until { ShadowDialog.getLatestDialog() }.window!!.decorView as ViewGroup
        ArrayList<View>().also { sheet.findViewsWithText(it, "bookings_skip", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        val creation = until { bookings.parentFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? RideCreationFragment }
        shadowOf(creation.geocoder).setFromLocation(listOf(Address(Locale.GERMANY).apply { setAddressLine(0, "Rathausplatz 1") }))
        until { compose.onAllNodesWithText("departure_label").fetchSemanticsNodes().singleOrNull() }
        compose.mainClock.advanceTimeBy(2000)
        until { compose.onAllNodesWithText("Rathausplatz 1").fetchSemanticsNodes().singleOrNull() }
        compose.onNodeWithText("reject").performClick()
        until { compose.onAllNodesWithText("arrival_label").fetchSemanticsNodes().singleOrNull() }
        compose.mainClock.advanceTimeBy(2000)
        until { compose.onAllNodesWithText("Rathausplatz 1").fetchSemanticsNodes().singleOrNull() }
        compose.onNodeWithText("reject").performClick()
        // The offers are for 08:00 on Wednesday 31 March, summer time.
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        val eight = "departure " + TimeComponent.get().timeFormatter.formatInstant(Instant.parse("2027-03-31T06:00:00Z"), ZoneId.of("Europe/Berlin"),
            TimeTextFormatter.DateStyle.DAY_TIME)
        assertEquals(1, compose.onAllNodesWithText(eight).fetchSemanticsNodes().size)
    }

    /** One ride a page: Marktplatz active, Rathaus and Hafen past; the list started, each tab's first page loaded. Gives Marktplatz's id. */
    private fun startWithOneActiveAndTwoPastRides(): String {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        backend.bookings.pageSize = 1
        val rideId = backend.bookings.addRide(PHONE, "driver_accepted", "city", place("Marktplatz", "2030-05-04T08:00:00Z"), place("Bahnhof", null))
        backend.bookings.addRide(PHONE, "dropped_off", "city", place("Rathaus", "2024-05-04T08:00:00Z"), place("Schule", null))
        backend.bookings.addRide(PHONE, "dropped_off", "city", place("Hafen", "2024-05-03T08:00:00Z"), place("Kirche", null))
        startAt<BookingsFragment>(backend, PHONE, Destination.Bookings, started)
        until { backend.requests.count { it == "GET /api/passenger/rides" }.takeIf { it == 2 } }
        return rideId
    }

    private fun place(name: String, time: String?) =
        mapOf("lat" to 52.5, "lng" to 13.4, "location_name" to name, "time" to time, "display_times" to emptyList<String>())

    private companion object {
        const val PHONE = "+491701234567"
    }
}
