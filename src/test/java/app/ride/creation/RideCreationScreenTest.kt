package app.ride.creation

import android.content.Context
import android.content.Intent
import android.location.Address
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.isToggleable
import androidx.fragment.app.FragmentActivity
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.view.View
import api.product.mapping.BookingTime
import app.time.TimeComponent
import backend.PassengerBackendStandIn.Companion.FEATURES
import app.time.TimeTextFormatter
import com.google.android.material.R as MaterialR
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import java.time.ZoneId
import java.time.ZoneOffset
import api.product.mapping.LocationKind
import app.booking2.ConfirmationState
import app.destination.DeepLinkResult
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import purchases.StartedAppTest
import purchases.contrastOn
import purchases.startAt
import purchases.startPastPriming
import purchases.until
import purchases.pickLastDayOfMonth
import theme.AppColors
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RideCreationScreenTest : StartedAppTest() {
    init {
        backend.products.add("Nordstadt", listOf(listOf(9.0, 52.0), listOf(13.5, 52.0), listOf(13.5, 52.6), listOf(9.0, 52.6), listOf(9.0, 52.0)))
        backend.products.add("Südstadt", listOf(listOf(9.0, 51.8), listOf(9.1, 51.8), listOf(9.1, 51.9), listOf(9.0, 51.9), listOf(9.0, 51.8)))
    }

    @After
    fun resetTimeZone() = java.util.TimeZone.setDefault(null)

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    /** Another product picked on the map (its area [name]) and confirmed over the ride being asked for. */
    private fun confirmOnTheMap(name: String) {
        compose.mainClock.advanceTimeBy(2000)
        compose.onNodeWithText(name).performClick()
        until { count("product_selection_confirm").takeIf { it == 1 } }
        compose.onNodeWithText("product_selection_confirm").performClick()
        compose.onNodeWithText("dialogConfirm").performClick()
    }

    @Test
    @Config(qualifiers = "night")
    fun productsOfTheBackendArePickedOnTheMapAndConfirmed() {
        startPastPriming<RideCreationFragment>(backend, PHONE, started)
        until { compose.onAllNodesWithText("Südstadt").fetchSemanticsNodes().singleOrNull() }
        compose.onNodeWithText("product_selection_placeholder").assertExists()
        // The map's camera fits the products' areas above the sheet; then a marker is tapped.
        compose.mainClock.advanceTimeBy(2000)

        compose.onNodeWithText("Südstadt").performClick()
        until { count("Südstadt").takeIf { it == 2 } }
        // In the dark theme, the picked product's marker stays readable on its selected colour.
        compose.onAllNodesWithText("Südstadt", useUnmergedTree = true).fetchSemanticsNodes()
            .forEach { org.junit.Assert.assertTrue(it.contrastOn(AppColors(isDark = true).cardSelectedContainer) >= 4.5f) }
        compose.onNodeWithText("product_selection_confirm").performClick()
        // Confirmed: the pickup step replaces the product sheet, the toolbar names the product.
        until { count("departure_label").takeIf { it == 1 } }
        assertEquals(2, count("Südstadt"))
        // Turned on its side, the screen keeps its step.
        started.last().configurationChange(android.content.res.Configuration(ApplicationProvider.getApplicationContext<Context>().resources.configuration)
            .apply { orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE; screenWidthDp = 800; screenHeightDp = 400 })
        until { count("departure_label").takeIf { it == 1 } }
        // Switched to the light theme, the activity is made again with its screen, which keeps its step.
        org.robolectric.RuntimeEnvironment.setQualifiers("+notnight")
        started.last().configurationChange(android.content.res.Configuration(ApplicationProvider.getApplicationContext<Context>().resources.configuration)).visible()
        until { count("departure_label").takeIf { it == 1 } }
        // Left for another app and back, the start checks run again and find nothing: the screen keeps its step.
        val checks = backend.requests.count { it == "GET /api/passenger/current_ride" }
        started.last().pause().stop().start().resume()
        until { backend.requests.count { it == "GET /api/passenger/current_ride" }.takeIf { it > checks } }
        settle()
        assertEquals(listOf(1, 2), listOf(count("departure_label"), count("Südstadt")))
    }

    @Test
    fun productsCloseTogetherOnTheMapShowAsOneLabelWithTheirCount() {
        val nord = listOf(listOf(9.0, 52.0), listOf(9.1, 52.0), listOf(9.1, 52.1), listOf(9.0, 52.1), listOf(9.0, 52.0))
        listOf("Altstadt", "Mitte", "Oststadt").forEach { backend.products.add(it, nord) }
        startAt<RideCreationFragment>(backend, PHONE, DeepLinkResult(), started)
        until { count("product_selection_placeholder").takeIf { it == 1 } }
        compose.mainClock.advanceTimeBy(2000)
        // The label says how many products it holds: those whose own marker is not shown.
        val label = until { compose.onAllNodesWithText("cluster_label_text", substring = true).fetchSemanticsNodes().singleOrNull() }
        val apart = listOf("Nordstadt", "Südstadt", "Altstadt", "Mitte", "Oststadt").sumOf { count(it) }
        assertEquals("cluster_label_text ${5 - apart}", label.config[SemanticsProperties.Text].single().text)
    }

    @Test
    fun theMapsCentreNamesThePickup() {
        val fragment = startAt<RideCreationFragment>(backend, PHONE, DeepLinkResult(forcedProductId = "Nordstadt"), started)
        shadowOf(fragment.geocoder).setFromLocation(listOf(Address(Locale.GERMANY).apply { setAddressLine(0, "Hafenstraße 5") }))
        until { count("departure_label").takeIf { it == 1 } }
        // The camera settles on the product's area; the address of its centre becomes the pickup.
        compose.mainClock.advanceTimeBy(2000)
        until { count("Hafenstraße 5").takeIf { it == 1 } }
        // A place picked in the search stays as the camera settles again; a move of the user's names the centre.
        compose.onNodeWithText("Hafenstraße 5").performClick()
        val field = until { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().singleOrNull() }
        // The search opens with the pickup's address typed.
        assertEquals("Hafenstraße 5", field.config[SemanticsProperties.EditableText].text)
        compose.onNode(hasSetTextAction()).performTextReplacement("museum")
        until { count("Harbour Museum").takeIf { it == 1 } }
        // Switched to the dark theme while searching (ride creation made again under the search), the place picked is still the pickup.
        org.robolectric.RuntimeEnvironment.setQualifiers("+night")
        started.last().configurationChange(android.content.res.Configuration(ApplicationProvider.getApplicationContext<Context>().resources.configuration)).visible()
        until { count("Harbour Museum").takeIf { it == 1 } }
        compose.onNodeWithText("Harbour Museum").performClick()
        until { (count("departure_label") + count("Harbour Museum")).takeIf { it == 2 } }
        settle()
        assertEquals(listOf(1, 0), listOf(count("Harbour Museum"), count("Hafenstraße 5")))
        val remade = (started.last().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as RideCreationFragment
        shadowOf(remade.geocoder).setFromLocation(listOf(Address(Locale.GERMANY).apply { setAddressLine(0, "Hafenstraße 5") }))
        compose.onAllNodes(isRoot())[1].performTouchInput { swipe(Offset(40f, 100f), Offset(100f, 100f), 300) }
        settle()
        until { count("Hafenstraße 5").takeIf { it == 1 } }
    }

    @Test
    fun theMapsCentreNamedAfterItsStepWasLeftIsNotTheNextStepsPlace() {
        // The pickup moved by hand, its address still being looked up as continue is tapped.
        val answer = dragThePickupWithItsAddressHeld()
        compose.onNodeWithText("reject").performClick()
        until { count("arrival_label").takeIf { it == 1 } }
        answer.countDown()
        settle()
        // The answer was the pickup's: the destination step does not take it.
        assertEquals(listOf(1, 0), listOf(count("search_placeholder"), count("Mühlenweg 1")))
    }

    @Test
    fun theMapsCentreNamedAfterAPlaceWasPickedInTheSearchDoesNotReplaceIt() {
        // The pickup moved by hand, its address still being looked up as a place is picked in the search.
        val answer = dragThePickupWithItsAddressHeld()
        replaceInTheSearch("Hafenstraße 5", "museum", "Harbour Museum", "departure_label")
        answer.countDown()
        settle()
        // The answer was for the centre moved to before the pick: the picked place stays.
        assertEquals(listOf(1, 0), listOf(count("Harbour Museum"), count("Mühlenweg 1")))
    }

    /** Ride creation opened on the pickup named "Hafenstraße 5", the map dragged: gives the latch that lets the address then asked for ("Mühlenweg 1") answer. */
    private fun dragThePickupWithItsAddressHeld(): java.util.concurrent.CountDownLatch {
        val fragment = startAt<RideCreationFragment>(backend, PHONE, DeepLinkResult(forcedProductId = "Nordstadt"), started)
        shadowOf(fragment.geocoder).setFromLocation(listOf(Address(Locale.GERMANY).apply { setAddressLine(0, "Hafenstraße 5") }))
        compose.mainClock.advanceTimeBy(2000)
        until { count("Hafenstraße 5").takeIf { it == 1 } }
        val asked = java.util.concurrent.CountDownLatch(1)
        val answer = java.util.concurrent.CountDownLatch(1)
        shadowOf(fragment.geocoder).setFromLocation(object : java.util.AbstractList<Address>() {
            override val size get() = 1.also { asked.countDown(); answer.await() }
            override fun get(index: Int) = Address(Locale.GERMANY).apply { setAddressLine(0, "Mühlenweg 1") }
        })
        compose.onAllNodes(isRoot())[1].performTouchInput { swipe(Offset(40f, 100f), Offset(100f, 100f), 300) }
        settle()
        until { asked.count.takeIf { it == 0L } }
        return answer
    }

    private fun settle() = repeat(10) { compose.mainClock.advanceTimeBy(500); shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }

    @Test
    fun anAppLinksProductOriginDestinationAndTimeNameTheirStepsAndAskForOffersAtThatTime() {
        backend.products.add("Weststadt", listOf(listOf(9.0, 52.0), listOf(9.1, 52.0), listOf(9.1, 52.1), listOf(9.0, 52.1), listOf(9.0, 52.0)),
            adHoc = false, prebookingSeconds = 3600..604800)
        val departure = Instant.now().plusSeconds(7200)
        val link = Uri.parse("https://localhost/create_ride?product_id=Weststadt&origin_lat=52.01&origin_lng=9.01" +
            "&destination_lat=52.09&destination_lng=9.09&departure_time=$departure")
        val intent = Intent(Intent.ACTION_VIEW, link)
        // The manifest hands the link to the main screen, which follows it.
        val resolved = ApplicationProvider.getApplicationContext<Context>().packageManager.resolveActivity(intent, 0)
        assertEquals(MainActivity::class.java.name, resolved?.activityInfo?.name)
        // The app follows https links only: an http one stays the browser's.
        val http = Intent(Intent.ACTION_VIEW, link.buildUpon().scheme("http").build())
        assertEquals(null, ApplicationProvider.getApplicationContext<Context>().packageManager.resolveActivity(http, 0))
        startPastPriming<RideCreationFragment>(backend, PHONE, started)
        val activity = started.single().newIntent(intent).get() as FragmentActivity
        until { count("departure_label").takeIf { it == 1 } }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as RideCreationFragment
        shadowOf(fragment.geocoder).setFromLocation(listOf(Address(Locale.GERMANY).apply { setAddressLine(0, "Hafenstraße 5") }))
        compose.mainClock.advanceTimeBy(2000)
        until { count("Hafenstraße 5").takeIf { it == 1 } }
        compose.onNodeWithText("reject").performClick()
        // The destination step is named without a search or a move of the map.
        until { count("arrival_label").takeIf { it == 1 } }
        compose.mainClock.advanceTimeBy(2000)
        until { count("Hafenstraße 5").takeIf { it == 1 } }
        compose.onNodeWithText("reject").performClick()
        // No time step: the offers are asked for at the link's time.
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        assertEquals(0, count("time_selection_later"))
        // The offer names the time as a departure, with its day, in the product's zone.
        val zone = ZoneId.of("Europe/Berlin")
        assertEquals(1, count("departure " + TimeComponent.get().timeFormatter.formatInstant(departure, zone, TimeTextFormatter.DateStyle.DAY_TIME)))

        // Back to the time and the destination, the route asked for again: the link's time went with its first ride, the time step opens.
        activity.onBackPressedDispatcher.onBackPressed()
        until { count("time_selection_later").takeIf { it == 1 } }
        activity.onBackPressedDispatcher.onBackPressed()
        until { count("arrival_label").takeIf { it == 1 } }
        compose.onNodeWithText("reject").performClick()
        until { count("time_selection_later").takeIf { it == 1 } }
        settle()
        assertEquals(0, compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().size)
        assertEquals(1, backend.requests.count { it == "POST /api/passenger/rides/inquiries" })
    }

    @Test
    fun aLinkThatStartsTheAppOpensRideCreationOnItsRoute() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/create_ride?product_id=Nordstadt&origin_lat=52.01" +
            "&origin_lng=9.01&destination_lat=52.09&destination_lng=9.09"))
        // Signed out, the start's sign-in comes first: the link does not open over it.
        purchases.pointAppAt(backend).edit().putBoolean("didShowOnboarding", true).commit()
        val signedOut = org.robolectric.Robolectric.buildActivity(MainActivity::class.java, Intent(link)).also { started += it }.setup().get()
        until { signedOut.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? auth.AuthFragment }
        settle()
        assertEquals(auth.AuthFragment::class.java, signedOut.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)?.javaClass)
        started.removeLast().pause().stop().destroy()
        // Signed in, the app opens on the link's product and route; back leaves it for the start's ride creation.
        purchases.signIn(backend, PHONE)
        backend.user(PHONE)["registered"] = true
        shadowOf(ApplicationProvider.getApplicationContext<Context>() as android.app.Application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = org.robolectric.Robolectric.buildActivity(MainActivity::class.java, link).also { started += it }.setup().get()
        until { count("departure_label").takeIf { it == 1 } }
        assertEquals(2, count("Nordstadt"))
        activity.onBackPressedDispatcher.onBackPressed()
        until { count("product_selection_placeholder").takeIf { it == 1 } }
    }

    @Test
    fun aLinksTimeTheProductCannotTakeOpensTheTimeStep() {
        // A scheme link keeps its past time; the product (booked now only) can't take it: the time step opens, no offers.
        val past = ConfirmationState.Confirmed(BookingTime.Fixed(Instant.now().minusSeconds(600), LocationKind.Departure))
        startAt<RideCreationFragment>(backend, PHONE, DeepLinkResult(forcedProductId = "Nordstadt", forcedTime = past), started)
        pickRoute()
        until { (count("time_selection_now") + compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().size).takeIf { it > 0 } }
        assertEquals(0, compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().size)
    }

    @Test
    fun aRideMadeButNotBookedOpensOnItsBookingAtTheStart() {
        backend.acceptPayments = true
        backend.providerSettings["features"] = FEATURES.associateWith { it == "payment" }
        val id = startOnTheBookingOfARideMadeButNotBooked()
        // The booking names the ride's fare, as the offer it was made for did.
        until { count("€2.00").takeIf { it > 0 } }
        // Another card picked on the booking, then the payment methods opened and left: the booking still pays with it.
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Mastercard 4444", "expiration" to "2031-01-31", "mandate_url" to null))
        val activity = started.last().get() as MainActivity
        activity.mapHost.navigate(app.destination.MviStore)
        until { runCatching { compose.onNodeWithText("Mastercard 4444").assertExists() }.getOrNull() }
        activity.onBackPressedDispatcher.onBackPressed()
        until { count("Visa 4242").takeIf { it == 1 } }
        compose.onNodeWithText("Visa 4242").performClick()
        until { runCatching { compose.onNodeWithText("Mastercard 4444").performClick() }.getOrNull() }
        activity.mapHost.navigate(app.destination.MviStore)
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? app.review.screen.PaymentsFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        until { count("Mastercard 4444").takeIf { it == 1 } }
        compose.onNodeWithText("book_ride").performClick()
        until { backend.ride(id)["state"].takeIf { it == "passenger_accepted" } }
        assertEquals("Mastercard 4444", ((backend.ride(id)["payment_method"] as Map<*, *>)["details"] as Map<*, *>)["number"])

        // Started again, the booked ride opens its status, not its booking once more.
        started.removeLast().pause().stop().destroy()
        startPastPriming<androidx.fragment.app.Fragment>(backend, PHONE, started)
        until { (started.last().get() as FragmentActivity).supportFragmentManager.fragments.singleOrNull { it is app.res.RideStatusFragment } }
        assertEquals(0, count("book_ride"))
    }

    /** The start's ride made for a later time but not booked opens on its booking at that time, not now. */
    @Test
    fun aRideMadeForALaterTimeButNotBookedOpensOnItsBookingAtThatTime() {
        payByCard()
        val place = mapOf("lat" to 52.05, "lng" to 9.05, "location_name" to "Harbour Museum", "display_times" to emptyList<String>())
        val id = backend.bookings.addRide(PHONE, "searching", "Nordstadt", place + ("time" to "2030-05-06T08:00:00Z"), place)
        backend.updateRide(id, mapOf("offered_solutions" to listOf("solution"), "is_scheduled" to true))
        startPastPriming<RideCreationFragment>(backend, PHONE, started)
        until { count("Visa 4242").takeIf { it == 1 } }
        // Named as a departure, with its day, in the product's zone (Nordstadt's: Europe/Berlin).
        val time = TimeComponent.get().timeFormatter.formatInstant(java.time.Instant.parse("2030-05-06T08:00:00Z"), ZoneId.of("Europe/Berlin"), TimeTextFormatter.DateStyle.DAY_TIME)
        until { count("departure $time").takeIf { it == 1 } }
        assertEquals(0, count("time_selection_now"))
    }

    /** Back on the booking of the start's ride made but not booked (its booking still answered): the ride is cancelled and the time step of its route shows. */
    @Test
    fun backOnTheBookingOfARideMadeButNotBookedGoesToItsTime() {
        backend.acceptPayments = true
        val id = startOnTheBookingOfARideMadeButNotBooked()
        // Booked, then back while the booking is answered: its late answer opens no status of the ride left.
        val booking = java.util.concurrent.CountDownLatch(1)
        backend.held["POST /api/passenger/rides/$id/booking"] = booking
        compose.onNodeWithText("book_ride").performClick()
        until { backend.held.isEmpty().takeIf { it } }
        val activity = started.last().get() as FragmentActivity
        activity.onBackPressedDispatcher.onBackPressed()
        booking.countDown()
        until { backend.ride(id)["state"].takeIf { it == "cancelled" } }
        until { count("time_selection_now").takeIf { it == 1 } }
        settle()
        assertEquals(emptyList<Any>(), activity.supportFragmentManager.fragments.filterIsInstance<app.res.RideStatusFragment>())
    }

    /** Back from the time step of the start's ride made but not booked: its destination step names the ride's destination, which continue takes. */
    @Test
    fun backFromTheTimeOfARideMadeButNotBookedGoesToItsDestination() {
        startOnTheBookingOfARideMadeButNotBooked()
        val activity = started.last().get() as FragmentActivity
        activity.onBackPressedDispatcher.onBackPressed()
        until { count("time_selection_now").takeIf { it == 1 } }
        activity.onBackPressedDispatcher.onBackPressed()
        until { (count("arrival_label") + count("Harbour Museum")).takeIf { it == 2 } }
        compose.onNodeWithText("reject").performClick()
        until { count("time_selection_now").takeIf { it == 1 } }
    }

    @Test
    fun aRouteNowIsBookedWithTheOfferOfTheInquiryOnceThePaymentGoesThrough() {
        val ride = openTheBookingOfTheOfferNow()
        compose.onNodeWithText("book_ride").performClick()
        // Declined: the message shows, the ride stays unbooked.
        until { count("Payment declined").takeIf { it == 1 } }
        assertEquals("searching", backend.ride(ride["id"] as String)["state"])

        backend.acceptPayments = true
        compose.onNodeWithText("book_ride").performClick()
        until { backend.ride(ride["id"] as String)["state"].takeIf { it == "passenger_accepted" } }
        // The booked ride opens its status.
        until { (started.last().get() as FragmentActivity).supportFragmentManager.fragments
            .singleOrNull { it is app.res.RideStatusFragment } }
        until { count("ride_status_requested").takeIf { it == 1 } }

        // Back from the status on ride creation, a second ride on the route is asked for, made and booked.
        val activity = started.last().get() as FragmentActivity
        activity.onBackPressed()
        until { activity.supportFragmentManager.fragments.singleOrNull { it is RideCreationFragment } }
        until { count("time_selection_now").takeIf { it == 1 } }
        compose.onNodeWithText("time_selection_now").performClick()
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        compose.onNodeWithText("€", substring = true).performClick()
        val second = until { backend.bookings.rides(PHONE, "filter=active").first.find { it["id"] != ride["id"] } }
        until { count("Visa 4242").takeIf { it == 1 } }
        compose.onNodeWithText("book_ride").performClick()
        until { backend.ride(second["id"] as String)["state"].takeIf { it == "passenger_accepted" } }

        // Started again right after, the app opens the booked ride's status.
        started.removeLast().pause().stop().destroy()
        startPastPriming<androidx.fragment.app.Fragment>(backend, PHONE, started)
        until { (started.last().get() as FragmentActivity).supportFragmentManager.fragments.singleOrNull { it is app.res.RideStatusFragment } }
        until { count("ride_status_requested").takeIf { it == 1 } }
        // A driver accepts it at the backend: the status follows.
        backend.moveRide(second["id"] as String, "driver_accepted")
        until { count("ride_status_accepted").takeIf { it == 1 } }
    }

    /** The book button counts down the offer's validity (the ride's: five minutes after it was made, at the stand-in); once it has passed, a tap books nothing. */
    @Test
    fun anOfferWhoseValidityHasPassedIsNoLongerBooked() {
        backend.acceptPayments = true
        val id = openTheBookingOfTheOfferNow()["id"] as String
        until { backend.requests.takeIf { "GET /api/passenger/rides/$id" in it } }
        settle()
        assertEquals(1, backend.requests.count { it == "GET /api/passenger/rides/$id" })
        compose.mainClock.advanceTimeBy(300_000)
        compose.onNodeWithText("book_ride").performClick()
        settle()
        assertEquals("searching", backend.ride(id)["state"])
    }

    /**
     * After a declined payment the booking sheet's content is made anew: its book button counts down the time the offer
     * has left then, not the validity it had when the ride was fetched, and once that has passed a tap books nothing.
     */
    /** Another product confirmed on the map over the booking of the ride made for an offer: the ride left is cancelled, as back there does. */
    @Test
    fun anotherProductConfirmedOverTheBookingCancelsTheRideMade() {
        val ride = openTheBookingOfTheOfferNow()
        confirmOnTheMap("Südstadt")
        until { count("departure_label").takeIf { it == 1 } }
        until { backend.ride(ride["id"] as String)["state"].takeIf { it == "cancelled" } }
    }

    @Test
    fun aPaymentDeclinedLeavesTheBookButtonOnlyTheOffersTimeLeft() {
        backend.offerValidity = java.time.Duration.ofSeconds(30)
        val id = openTheBookingOfTheOfferNow()["id"] as String
        until { backend.requests.takeIf { "GET /api/passenger/rides/$id" in it } }
        Thread.sleep(5000)
        compose.onNodeWithText("book_ride").performClick()
        until { count("Payment declined").takeIf { it == 1 } }
        backend.acceptPayments = true
        compose.mainClock.advanceTimeBy(26_000)
        compose.onNodeWithText("book_ride").performClick()
        settle()
        assertEquals("searching", backend.ride(id)["state"])
    }

    /**
     * An offer picked again after the ride made for it was left on its booking sheet, the new ride's validity not read (the
     * backend erring once): the book button does not count down the left ride's validity, run out meanwhile; a tap books.
     */
    @Test
    fun aRideWhoseValidityCannotBeReadIsNotHeldToTheValidityOfTheRideLeft() {
        backend.offerValidity = java.time.Duration.ofSeconds(2)
        val left = openTheBookingOfTheOfferNow()["id"] as String
        until { backend.requests.takeIf { "GET /api/passenger/rides/$left" in it } }
        Thread.sleep(3000)
        (started.last().get() as FragmentActivity).onBackPressedDispatcher.onBackPressed()
        until { backend.ride(left)["state"].takeIf { it == "cancelled" } }
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        backend.offerValidity = java.time.Duration.ofMinutes(5)
        backend.acceptPayments = true
        backend.failing += "GET /api/passenger/rides/*"
        compose.onNodeWithText("€", substring = true).performClick()
        until { count("Visa 4242").takeIf { it == 1 } }
        until { backend.failing.isEmpty().takeIf { it } }
        compose.onNodeWithText("book_ride").performClick()
        val ride = until { backend.bookings.rides(PHONE, "filter=active").first.singleOrNull { it["id"] != left } }
        until { backend.ride(ride["id"] as String)["state"].takeIf { it == "passenger_accepted" } }
    }

    /** An inquiry that the backend refuses (its product gone) or that fails (the backend out of reach) says so, back on the time step. */
    @Test
    fun aFailedInquiryShowsItsMessageBackOnTheTime() {
        startOnTheTimeStep()
        backend.products.products[0] += "id" to "Gone"
        compose.onNodeWithText("time_selection_now").performClick()
        val refusal = until { org.robolectric.shadows.ShadowDialog.getLatestDialog() }
        assertEquals("No such product", refusal.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString())
        refusal.dismiss()
        until { count("time_selection_now").takeIf { it == 1 } }
        // The refusal is told once, in the dialog: no snackbar repeats it.
        compose.mainClock.advanceTimeBy(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, count("No such product"))
        settle()
        backend.close()
        compose.onNodeWithText("time_selection_now").performClick()
        until { count("error_connectivity").takeIf { it == 1 } }
        assertEquals(1, count("time_selection_title"))
    }

    /** An offer picked while the backend is out of reach makes no ride and says so, back on the offers; picked again once it answers, the ride is made. */
    @Test
    fun anOfferPickedWhileTheBackendIsOutOfReachShowsTheConnectionFailure() {
        backend.products.products[0] += "passenger_types" to listOf(mapOf("slug" to "adult", "localized_name" to "Adult",
            "localized_info" to null, "option_type" to "adult", "bookable" to true))
        startOnTheTimeStep()
        compose.onNodeWithText("time_selection_now").performClick()
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        backend.close()
        compose.onNodeWithText("€", substring = true).performClick()
        until { count("error_connectivity").takeIf { it == 1 } }
        assertEquals(0, count("error_unknown"))
        backend.reopen()
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        compose.onNodeWithText("€", substring = true).performClick()
        until { backend.bookings.rides(PHONE, "filter=active").first.singleOrNull() }
    }

    /** An offer whose ride the backend refuses (its product has no passenger types: no passengers) shows the backend's message only, in the contact support dialog. */
    @Test
    fun anOfferWhoseRideTheBackendRefusesShowsOnlyItsMessage() {
        startOnTheTimeStep()
        compose.onNodeWithText("time_selection_now").performClick()
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        compose.onNodeWithText("€", substring = true).performClick()
        val dialog = until { org.robolectric.shadows.ShadowDialog.getLatestDialog() }
        assertEquals("No passengers", dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString())
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        assertEquals(0, count("error_unknown"))
    }

    /** Offers asked for on one route, then another product and route confirmed while they load: the late answer of the first does not replace the second's offers. */
    @Test
    fun theLateOffersOfALeftRouteDoNotReplaceTheOffersOfTheNewOne() {
        backend.products.add("Oststadt", listOf(listOf(13.3, 52.45), listOf(13.5, 52.45), listOf(13.5, 52.6), listOf(13.3, 52.6), listOf(13.3, 52.45)))
        startOnTheTimeStep()
        val first = askNowWithTheInquiryHeld()
        // While the museum-to-station offers load, Oststadt is confirmed and the museum to the city hall picked.
        confirmOnTheMap("Oststadt")
        // The steps keep the places picked before: the pickup is kept, the destination searched anew.
        until { count("departure_label").takeIf { it == 1 } }
        compose.onNodeWithText("reject").performClick()
        until { count("arrival_label").takeIf { it == 1 } }
        replaceInTheSearch("Central Station", "hall", "City Hall", "arrival_label")
        compose.onNodeWithText("reject").performClick()
        until { count("time_selection_now").takeIf { it == 1 } }
        compose.onNodeWithText("time_selection_now").performClick()
        val fares = until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().takeIf { it.isNotEmpty() } }
            .map { it.config[SemanticsProperties.Text].joinToString() }
        first.countDown()
        until { backend.requests.count { it == "POST /api/passenger/rides/inquiries" }.takeIf { it == 2 } }
        settle()
        assertEquals(fares, compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].joinToString() })
    }

    /** Offers cancelled while they load: their late refusal is not told, the time step picked since stays. */
    @Test
    fun offersCancelledWhileTheyLoadTellNoLateRefusal() {
        startOnTheTimeStep()
        val held = askNowWithTheInquiryHeld()
        compose.onNodeWithText("cancelText").performClick()
        until { count("time_selection_now").takeIf { it == 1 } }
        // The product gone meanwhile, the held inquiry is refused.
        backend.products.products[0] += "id" to "Gone"
        held.countDown()
        until { backend.requests.count { it == "POST /api/passenger/rides/inquiries" }.takeIf { it == 1 } }
        settle()
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog())
        assertEquals(0, count("No such product"))
    }

    /** An offer's ride cancelled on its loading sheet (its product has no passenger types): its late refusal is not told, the offers stay. */
    @Test
    fun aRideCancelledWhileItIsMadeTellsNoLateRefusal() {
        startOnTheTimeStep()
        compose.onNodeWithText("time_selection_now").performClick()
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        val held = java.util.concurrent.CountDownLatch(1)
        backend.held["POST /api/passenger/rides"] = held
        compose.onNodeWithText("€", substring = true).performClick()
        until { backend.held.isEmpty().takeIf { it } }
        until { count("cancel").takeIf { it == 1 } }
        compose.onNodeWithText("cancel").performClick()
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        held.countDown()
        until { backend.requests.count { it == "POST /api/passenger/rides" }.takeIf { it == 1 } }
        settle()
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog())
        compose.onAllNodesWithText("€", substring = true).onFirst().assertExists()
    }

    @Test
    fun theOptionsAndDriverNoteSetOnTheOptionsSheetGoWithTheRide() {
        backend.products.products[0] += listOf("passenger_types" to listOf(mapOf("slug" to "adult", "localized_name" to "Adult",
            "localized_info" to null, "option_type" to "adult", "bookable" to true)), "product_ride_options" to listOf(mapOf(
            "data_type" to "boolean", "slug" to "bicycle", "localized_name" to "Bicycle", "option_type" to "storage", "bookable" to true)),
            "driver_note" to mapOf("enabled" to true))
        startOnTheTimeStep()
        compose.onNodeWithText("time_selection_now").performClick()
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        compose.onNodeWithText("€", substring = true).performClick()
        // The offer's product has an option: the options sheet shows it before the ride is made.
        until { count("Bicycle").takeIf { it == 1 } }
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("options_driver_note").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Blue door")
        compose.onNodeWithText("options_driver_note_done").performClick()
        compose.onNodeWithText("options_confirm").performClick()
        val ride = until { backend.bookings.rides(PHONE, "filter=active").first.singleOrNull() }
        assertEquals(listOf(mapOf("slug" to "bicycle", "value" to true)), ride["options"])
        assertEquals("Blue door", ride["driver_note"])
    }

    /** Back on each sheet of the route (booking, options, offers, time, destination) goes to the sheet before, not out of the app. */
    @Test
    fun backOnASheetGoesToTheSheetBefore() {
        backend.products.products[0] += listOf("passenger_types" to listOf(mapOf("slug" to "adult", "localized_name" to "Adult",
            "localized_info" to null, "option_type" to "adult", "bookable" to true)), "product_ride_options" to listOf(mapOf(
            "data_type" to "boolean", "slug" to "bicycle", "localized_name" to "Bicycle", "option_type" to "storage", "bookable" to true)))
        payByCard()
        startOnTheTimeStep()
        compose.onNodeWithText("time_selection_now").performClick()
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        compose.onNodeWithText("€", substring = true).performClick()
        until { count("Bicycle").takeIf { it == 1 } }
        val activity = started.last().get() as FragmentActivity
        activity.onBackPressedDispatcher.onBackPressed()
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        // Back on the booking of the ride made for the offer: the offers again, and the ride left is cancelled.
        compose.onNodeWithText("€", substring = true).performClick()
        until { count("Bicycle").takeIf { it == 1 } }
        compose.onNodeWithText("options_confirm").performClick()
        until { count("Visa 4242").takeIf { it == 1 } }
        val ride = backend.bookings.rides(PHONE, "filter=active").first.single()
        activity.onBackPressedDispatcher.onBackPressed()
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        until { backend.ride(ride["id"] as String)["state"].takeIf { it == "cancelled" } }
        activity.onBackPressedDispatcher.onBackPressed()
        until { count("time_selection_now").takeIf { it == 1 } }
        activity.onBackPressedDispatcher.onBackPressed()
        until { (count("arrival_label") + count("Central Station")).takeIf { it == 2 } }
        activity.onBackPressedDispatcher.onBackPressed()
        until { (count("departure_label") + count("Harbour Museum")).takeIf { it == 2 } }
        assertTrue(activity.supportFragmentManager.fragments.any { it is RideCreationFragment })
    }

    @Test
    fun aLaterTimeConfirmedOnThePrebookingSheetGivesOffersForThatTime() {
        // The earliest time falls midway between two of the picker's 5-minute steps: rounded, the sheet's first time stays valid.
        val earliest = 3600 + 150 - ((System.currentTimeMillis() / 1000 + 3600) % 300).toInt()
        backend.products.add("Weststadt", listOf(listOf(9.0, 52.0), listOf(13.5, 52.0), listOf(13.5, 52.6), listOf(9.0, 52.6), listOf(9.0, 52.0)),
            adHoc = false, prebookingSeconds = earliest..604800)
        startAt<RideCreationFragment>(backend, PHONE, DeepLinkResult(forcedProductId = "Weststadt"), started)
        pickRoute()
        // Booked ahead only: the time step offers a later time, the pre-booking sheet its earliest one.
        until { count("time_selection_later").takeIf { it == 1 } }
        assertEquals(0, count("time_selection_now"))
        compose.onNodeWithText("time_selection_later").performClick()
        val time = until {
            compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }
                .map { it.text }.find { Regex("^\\d{1,2}:\\d{2}").containsMatchIn(it) }
        }
        // The stand-in's answer for that time makes it valid (confirm is ignored before); confirmed, the offers are for that time.
        until {
            compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull()
                ?: null.also { compose.onAllNodesWithText("confirm").apply { if (fetchSemanticsNodes().isNotEmpty()) onFirst().performClick() } }
        }
        assertEquals(1, compose.onAllNodesWithText("departure", substring = true).fetchSemanticsNodes()
            .count { node -> node.config[SemanticsProperties.Text].any { it.text.endsWith(" $time") } })
    }

    @Test
    fun aRideSeriesSwitchedOnOnThePrebookingSheetSaysHowManyDatesItHolds() {
        backend.products.add("Weststadt", listOf(listOf(9.0, 52.0), listOf(13.5, 52.0), listOf(13.5, 52.6), listOf(9.0, 52.6), listOf(9.0, 52.0)),
            adHoc = false, prebookingSeconds = 3600..604800)
        backend.products.products[2] += "features" to mapOf("has_voucher" to false, "has_ride_series" to true)
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Berlin"))
        val fragment = startOnTheSeriesSwitchedOn()
        // On a device east of UTC, the series' dates confirmed unchanged in their picker (UTC days) keep the day.
        val date = dateRow()
        compose.onNodeWithText("seriesDates 1").performClick()
        val picker = until { (fragment.childFragmentManager.findFragmentByTag("datesPicker") as? MaterialDatePicker<*>)?.dialog }
        picker.findViewById<View>(MaterialR.id.confirm_button)!!.performClick()
        compose.waitForIdle()
        assertEquals(1, count(date))
    }

    /** A ride series switched on at a later time, a second day picked for it, is made of the ride booked: the bookings list shows it with both rides. */
    @Test
    fun aRideSeriesBookedAtALaterTimeRepeatsTheRideOnItsOtherDay() {
        // The earliest time midway between two of the picker's steps, as above: the sheet's first time stays valid.
        val earliest = 3600 + 150 - ((System.currentTimeMillis() / 1000 + 3600) % 300).toInt()
        backend.products.add("Weststadt", listOf(listOf(9.0, 52.0), listOf(13.5, 52.0), listOf(13.5, 52.6), listOf(9.0, 52.6), listOf(9.0, 52.0)),
            adHoc = false, prebookingSeconds = earliest..3_456_000)
        backend.products.products[2] += listOf("features" to mapOf("has_voucher" to false, "has_ride_series" to true), "passenger_types" to
            listOf(mapOf("slug" to "adult", "localized_name" to "Adult", "localized_info" to null, "option_type" to "adult", "bookable" to true)))
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Berlin"))
        payByCard()
        backend.acceptPayments = true
        val fragment = startOnTheSeriesSwitchedOn()
        // A second day added in the series' picker: the first day shown that it takes.
        compose.onNodeWithText("seriesDates 1").performClick()
        val datesPicker = until { fragment.childFragmentManager.findFragmentByTag("datesPicker") as? MaterialDatePicker<*> }
        val dialog = until { datesPicker.dialog }
        shadowOf(Looper.getMainLooper()).idle()
        val takes = datesPicker.requireArguments().getParcelable<CalendarConstraints>("CALENDAR_CONSTRAINTS_KEY")!!.dateValidator
        fun View.all(): List<View> = listOf(this) + ((this as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } }.orEmpty())
        val grid = dialog.window!!.decorView.all().filterIsInstance<android.widget.GridView>().first { it.adapter.count > 0 && it.adapter.getItem(it.adapter.count - 1) is Long? }
        val day = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as Long?)?.let { day -> takes.isValid(day) && day !in datesPicker.selection as List<*> } == true }
        grid.performItemClick(null, day, grid.adapter.getItemId(day))
        dialog.findViewById<View>(MaterialR.id.confirm_button)!!.performClick()
        until { count("seriesDates 2").takeIf { it == 1 } }
        until {
            compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull()
                ?: null.also { compose.onAllNodesWithText("confirm").apply { if (fetchSemanticsNodes().isNotEmpty()) onFirst().performClick() } }
        }
        compose.onNodeWithText("€", substring = true).performClick()
        until { count("Visa 4242").takeIf { it == 1 } }
        // The booking sheet names the series' days with the time.
        until { compose.onAllNodesWithText("— eldeZoDates 2", substring = true).fetchSemanticsNodes().singleOrNull() }
        compose.onNodeWithText("book_ride").performClick()
        val activity = started.last().get() as MainActivity
        until { activity.supportFragmentManager.fragments.singleOrNull { it is app.res.RideStatusFragment } }
        activity.mapHost.navigate(app.destination.Destination.Bookings)
        until { count("bookings_eldeZoCount 2").takeIf { it == 1 } }
    }

    @Test
    fun aDayPickedOnThePrebookingSheetIsThatDayForAProductWestOfUtc() {
        backend.products.add("Weststadt", listOf(listOf(9.0, 52.0), listOf(13.5, 52.0), listOf(13.5, 52.6), listOf(9.0, 52.6), listOf(9.0, 52.0)),
            adHoc = false, prebookingSeconds = 3600..604800)
        backend.products.products[2] += "timezone" to mapOf("id" to "Pacific/Midway")
        // On a device whose day is always ahead of the product's (25 hours east of it), the product's today can be picked.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Pacific/Kiritimati"))
        val zone = ZoneId.of("Pacific/Midway")
        val fragment = startAt<RideCreationFragment>(backend, PHONE, DeepLinkResult(forcedProductId = "Weststadt"), started)
        pickRoute()
        until { count("time_selection_later").takeIf { it == 1 } }
        compose.onNodeWithText("time_selection_later").performClick()
        // The date row opens the date picker, whose days are UTC midnights; the month's last is picked.
        compose.onNodeWithText(dateRow()).performClick()
        val picker = until { fragment.childFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().singleOrNull()?.dialog }
        val constraints = fragment.childFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().single()
            .requireArguments().getParcelable<CalendarConstraints>("CALENDAR_CONSTRAINTS_KEY")!!
        assertTrue(constraints.dateValidator.isValid(java.time.LocalDate.now(zone).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()))
        val day = pickLastDayOfMonth(picker).atZone(ZoneOffset.UTC).toLocalDate()
        until { count(TimeComponent.get().timeFormatter.formatInstant(day.atTime(12, 0).atZone(zone).toInstant(), zone, TimeTextFormatter.DateStyle.DATE_MEDIUM).toString()).takeIf { it == 1 } }
    }

    /** A product served at fixed stations (Marktplatz, Rathaus) confirmed and the pickup picked: its stations show as the destination step. */
    private fun atTheFixedStations() {
        backend.products.products[0] += listOf("requires_fixed_station" to true, "fixed_stations" to stations("Marktplatz", "Rathaus"))
        startAt<RideCreationFragment>(backend, PHONE, DeepLinkResult(forcedProductId = "Nordstadt"), started)
        pick("departure_label", "museum", "Harbour Museum")
        compose.onNodeWithText("reject").performClick()
        until { count("Rathaus").takeIf { it == 1 } }
    }

    @Test
    fun twoSuggestionsTappedBeforeEitherAnswersCloseOnlyTheSearch() {
        startPastPriming<RideCreationFragment>(backend, PHONE, started)
        until { count("Südstadt").takeIf { it == 1 } }
        compose.mainClock.advanceTimeBy(2000)
        compose.onNodeWithText("Südstadt").performClick()
        until { count("Südstadt").takeIf { it == 2 } }
        compose.onNodeWithText("product_selection_confirm").performClick()
        until { count("departure_label").takeIf { it == 1 } }
        compose.onNodeWithText("search_placeholder").performClick()
        until { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().singleOrNull() }
        compose.onNode(hasSetTextAction()).performTextInput("Springfield")
        until { count("City Hall").takeIf { it == 1 } }
        // A suggestion tapped, then another before the places server answers either: both answers come together.
        val answer = java.util.concurrent.CountDownLatch(1)
        for (place in listOf("Harbour Museum", "City Hall")) {
            googleplaces.PlacesServerStandIn.held = answer
            compose.onNodeWithText(place).performClick()
            until { true.takeIf { googleplaces.PlacesServerStandIn.held == null } }
        }
        answer.countDown()
        settle()
        // Only the search closed, with the place tapped last: the app is still on ride creation.
        assertEquals(false, started.single().get().isFinishing)
        assertEquals(listOf(1, 1, 0), listOf(count("departure_label"), count("City Hall"), count("Harbour Museum")))
    }

    @Test
    fun aProductServedAtFixedStationsTakesOneOfThemAsTheDestination() {
        atTheFixedStations()
        compose.onNodeWithText("Rathaus").performClick()
        until { count("time_selection_now").takeIf { it == 1 } }
    }

    @Test
    fun anotherProductConfirmedAtTheDestinationStepShowsItsOwnDestinationStep() {
        atTheFixedStations()
        // Another product picked on the map and confirmed: its destination step (a search, not the stations) shows.
        confirmOnTheMap("Südstadt")
        until { count("search_placeholder").takeIf { it == 1 } }
        assertEquals(0, count("Rathaus"))
        // With no destination, continue asks for no offers: the destination step stays.
        compose.onNodeWithText("reject").performClick()
        settle()
        assertEquals(listOf(1, 0), listOf(count("arrival_label"), count("time_selection_now")))
    }

    @Test
    fun aPlaceOutsideTheProductsAreaIsNotTakenAsThePickup() {
        // The area's southern border runs about 10 m north of the museum, south of the city hall.
        backend.products.add("Kante", listOf(listOf(13.3, 52.511), listOf(13.5, 52.511), listOf(13.5, 52.6), listOf(13.3, 52.6), listOf(13.3, 52.511)))
        startAt<RideCreationFragment>(backend, PHONE, DeepLinkResult(forcedProductId = "Kante"), started)
        pick("departure_label", "museum", "Harbour Museum")
        compose.onNodeWithText("reject").performClick()
        settle()
        assertEquals(listOf(1, 0), listOf(count("departure_label"), count("arrival_label")))
        // A place just inside the border is taken.
        replaceInTheSearch("Harbour Museum", "hall", "City Hall", "departure_label")
        compose.onNodeWithText("reject").performClick()
        until { count("arrival_label").takeIf { it == 1 } }
    }

    @Test
    fun aStationOfTheConfirmedProductIsSuggestedInTheSearchAndPicked() {
        backend.products.products[0] += "fixed_stations" to stations("Marktplatz", "Rathaus")
        startAt<RideCreationFragment>(backend, PHONE, DeepLinkResult(forcedProductId = "Nordstadt"), started)
        // The keyboard's space after the word does not hide it.
        pick("departure_label", "markt ", "Marktplatz")
    }

    /** A ride's status (another product's) shown over ride creation: back there, the search suggests the confirmed product's stations, not the ride's product's. */
    @Test
    fun theSearchSuggestsTheConfirmedProductsStationsAfterAnotherProductsRideShowed() {
        val marktplatz = mapOf("id" to "Marktplatz", "lat" to 51.85, "lng" to 9.05, "location_name" to "Marktplatz", "visible_on_map" to true)
        backend.products.products[1] += "fixed_stations" to listOf(marktplatz)
        startAt<RideCreationFragment>(backend, PHONE, DeepLinkResult(forcedProductId = "Nordstadt"), started)
        until { count("departure_label").takeIf { it == 1 } }
        val place = mapOf("lat" to 51.85, "lng" to 9.05, "location_name" to "Marktplatz", "display_times" to emptyList<String>())
        val rideId = backend.bookings.addRide(PHONE, "driver_accepted", "Südstadt", place, place)
        val activity = started.last().get() as MainActivity
        activity.mapHost.navigate(app.destination.Status(rideId, false))
        until { count("ride_status_accepted").takeIf { it == 1 } }
        settle()
        activity.onBackPressedDispatcher.onBackPressed()
        until { count("departure_label").takeIf { it == 1 } }
        compose.onNodeWithText("search_placeholder").performClick()
        until { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().singleOrNull() }
        compose.onNode(hasSetTextAction()).performTextInput("mar")
        until { count("City Hall").takeIf { it == 1 } }
        assertEquals(0, count("Marktplatz"))
    }

    private fun stations(vararg names: String) =
        names.map { mapOf("id" to it, "lat" to 52.05, "lng" to 9.05, "location_name" to it, "visible_on_map" to true) }

    /** The pre-booking sheet's date row (its text names the year). */
    private fun dateRow() = until { compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }.find { Regex("\\d{4}").containsMatchIn(it) } }

    /** Rides are paid by card, and the user has a Visa card. */
    private fun payByCard() {
        backend.providerSettings += mapOf("ride_payment_method_types" to listOf("psp_provided"), "stripe_payment_method_types" to listOf("card"))
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12-31", "mandate_url" to null))
    }

    /** Starts the app on the booking of the user's ride made (searching) but not booked, paid by card; returns its id. */
    private fun startOnTheBookingOfARideMadeButNotBooked(): String {
        payByCard()
        val place = mapOf("lat" to 52.05, "lng" to 9.05, "location_name" to "Harbour Museum", "display_times" to emptyList<String>())
        val id = backend.bookings.addRide(PHONE, "searching", "Nordstadt", place, place)
        backend.updateRide(id, mapOf("offered_solutions" to listOf("solution")))
        startPastPriming<RideCreationFragment>(backend, PHONE, started)
        until { count("Visa 4242").takeIf { it == 1 } }
        return id
    }

    /**
     * Starts ride creation on Weststadt, picks the route and a later time, and switches the ride series on: it holds the
     * picked day. Returns the ride creation.
     */
    private fun startOnTheSeriesSwitchedOn(): RideCreationFragment {
        val fragment = startAt<RideCreationFragment>(backend, PHONE, DeepLinkResult(forcedProductId = "Weststadt"), started)
        pickRoute()
        until { count("time_selection_later").takeIf { it == 1 } }
        compose.onNodeWithText("time_selection_later").performClick()
        until { count("noSeriesDates").takeIf { it == 1 } }
        compose.onNode(isToggleable()).performClick()
        until { count("seriesDates 1").takeIf { it == 1 } }
        return fragment
    }

    /** Starts ride creation on Nordstadt and picks the museum-to-station route: the time step shows. */
    private fun startOnTheTimeStep() {
        startAt<RideCreationFragment>(backend, PHONE, DeepLinkResult(forcedProductId = "Nordstadt"), started)
        pickRoute()
        until { count("time_selection_now").takeIf { it == 1 } }
    }

    /**
     * Asks an adult's offers for the route now, paid by card, and picks the inquiry's offer (with its fare): picking it
     * makes the ride, whose payment box books it. Returns the ride.
     */
    private fun openTheBookingOfTheOfferNow(): Map<String, Any?> {
        backend.products.products[0] += "passenger_types" to listOf(mapOf("slug" to "adult", "localized_name" to "Adult",
            "localized_info" to null, "option_type" to "adult", "bookable" to true))
        payByCard()
        startOnTheTimeStep()
        compose.onNodeWithText("time_selection_now").performClick()
        until { compose.onAllNodesWithText("€", substring = true).fetchSemanticsNodes().firstOrNull() }
        compose.onNodeWithText("€", substring = true).performClick()
        until { count("Visa 4242").takeIf { it == 1 } }
        return until { backend.bookings.rides(PHONE, "filter=active").first.singleOrNull() }
    }

    /** Asks for the offers now with the backend holding the inquiry; it is answered once the latch returned is counted down. */
    private fun askNowWithTheInquiryHeld(): java.util.concurrent.CountDownLatch {
        val latch = java.util.concurrent.CountDownLatch(1)
        backend.held["POST /api/passenger/rides/inquiries"] = latch
        compose.onNodeWithText("time_selection_now").performClick()
        until { backend.held.isEmpty().takeIf { it } }
        return latch
    }

    /** Picks the museum as the pickup and the station as the destination, confirming each step. */
    private fun pickRoute() {
        pick("departure_label", "museum", "Harbour Museum")
        compose.onNodeWithText("reject").performClick()
        pick("arrival_label", "station", "Central Station")
        compose.onNodeWithText("reject").performClick()
    }

    /** Opens the search from the step [label] showing [current], replaces it with [text] and picks [place]; the step then shows it. */
    private fun replaceInTheSearch(current: String, text: String, place: String, label: String) {
        compose.onNodeWithText(current).performClick()
        until { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().singleOrNull() }
        compose.onNode(hasSetTextAction()).performTextReplacement(text)
        until { count(place).takeIf { it == 1 } }
        compose.onNodeWithText(place).performClick()
        until { (count(label) + count(place)).takeIf { it == 2 } }
    }

    /** Opens the search from the location step [label] (its title names the step), types [text] and picks [place]; the step then shows it. */
    private fun pick(label: String, text: String, place: String) {
        until { count(label).takeIf { it == 1 } }
        compose.onNodeWithText("search_placeholder").performClick()
        until { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().singleOrNull() }
        // The search's title names the location searched.
        assertEquals(1, count("search_title_" + label.removeSuffix("_label")))
        compose.onNode(hasSetTextAction()).performTextInput(text)
        until { count(place).takeIf { it == 1 } }
        compose.onNodeWithText(place).performClick()
        until { (count(label) + count(place)).takeIf { it == 2 } }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
