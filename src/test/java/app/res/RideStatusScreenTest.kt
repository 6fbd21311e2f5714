package app.res

import android.content.res.Configuration
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsNode
import kotlin.math.abs
import app.bookings.BookingsFragment
import app.destination.Destination
import app.destination.EditPhoneNumber
import app.destination.Status
import app.ride.creation.RideCreationFragment
import app.review.RatingFragment
import app.navigation2.hasCheckedFailedPaymentsPriming
import auth.AuthFragment
import auth.LogoutComponent
import logout.LogoutCause
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import purchases.StartedAppTest
import purchases.crashesDuring
import purchases.signInOnScreen
import purchases.startPastPriming
import purchases.until
import purchases.idleAWhile
import purchases.sendRatingOfSmoothDriving
import purchases.openPurchasePaidWith
import backend.PassengerBackendStandIn.Companion.FEATURES
import calrivik.CalriVikFragment

@RunWith(RobolectricTestRunner::class)
class RideStatusScreenTest : StartedAppTest() {

    @After
    fun resetPriming() {
        hasCheckedFailedPaymentsPriming = false
    }

    private val marker = SemanticsMatcher("a map marker") { it.config.contains(SemanticsActions.OnClick) &&
        SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config }

    private fun shows(text: String) = until { compose.onAllNodesWithText(text).fetchSemanticsNodes().singleOrNull() }

    /** A signed-in user with a current ride starts on its status and sees each step the backend moves the ride to. */
    @Test
    fun currentRideStartsOnItsStatusWhichFollowsTheBackendsSteps() {
        val rideId = startOnRide(emptyMap())

        shows("ride_status_accepted")
        // Switched to the dark theme, the activity is made again and shows the status again, with no second status under it.
        RuntimeEnvironment.setQualifiers("+night")
        started.single().configurationChange(Configuration(RuntimeEnvironment.getApplication().resources.configuration)).visible()
        // Left (home button) and come back twice: the start checks find the ride again, whose status shows once still.
        repeat(2) {
            started.single().pause().stop().start().resume()
            repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        }
        backend.updateRide(rideId, mapOf("vehicle_reached_pickup" to true))
        backend.moveRide(rideId, "driver_accepted")
        shows("ride_status_arriving")
        backend.updateRide(rideId, mapOf("pickup_verified" to true))
        backend.moveRide(rideId, "picked_up")
        shows("ride_status_on_board")
        backend.moveRide(rideId, "dropped_off")
        shows("ride_status_done")
        assertEquals(0, (started.single().get() as FragmentActivity).supportFragmentManager.backStackEntryCount)
    }

    /** The header follows the ride's steps: the minutes to the pickup while the vehicle comes, the booking's verification code at the pickup, the minutes to the drop-off on board (its time, once the ride carries its drop-off). */
    @Test
    fun theHeaderFollowsTheRidesSteps() {
        val rideId = startOnRide(mapOf("pickup" to PLACE + ("display_times" to listOf(java.time.Instant.now().plusSeconds(20 * 60 + 50).toString()))))
        shows("20")
        backend.updateRide(rideId, mapOf("vehicle_reached_pickup" to true))
        backend.moveRide(rideId, "driver_accepted")
        shows("verificationCodeTitle")
        shows((backend.ride(rideId)["booking"] as Map<*, *>)["verification_code"] as String)
        backend.updateRide(rideId, mapOf("pickup_verified" to true,
            "dropoff" to PLACE + ("display_times" to listOf(java.time.Instant.now().plusSeconds(15 * 60 + 50).toString()))))
        backend.moveRide(rideId, "picked_up")
        shows("ride_status_on_board")
        shows("15")
    }

    /** A ride whose first fetch fails (the backend erring once) is fetched again, and its status shows. */
    @Test
    fun aRideWhoseFetchFailsOnceIsFetchedAgain() {
        backend.products.add("Mitte", listOf(listOf(13.3, 52.4), listOf(13.5, 52.4), listOf(13.5, 52.6), listOf(13.3, 52.4)))
        val rideId = backend.bookings.addRide(PHONE, "driver_accepted", "Mitte", PLACE, PLACE)
        backend.failing += "GET /api/passenger/rides/$rideId"
        startPastPriming<RideStatusFragment>(backend, PHONE, started)
        shows("ride_status_accepted")
        assertEquals(2, backend.requests.count { it == "GET /api/passenger/rides/$rideId" })
    }

    /** A user who signs out while a ride's status is shown is led to the sign-in; the app does not stop (its vehicle's positions are no longer followed). */
    @Test
    fun signingOutWhileARideIsShownLeadsToTheSignIn() {
        assertEquals(emptyList<Throwable>(), crashesDuring {
            startOnRide(emptyMap())
            shows("ride_status_accepted")
            LogoutComponent.instance.logoutListener.onLogout(LogoutCause.USER)
            until { (started.single().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AuthFragment }
        })
    }

    /** A user who changed their number, signed out and signed in again with the new one still sees their ride's steps and vehicle. */
    @Test
    fun aUserSignedInAgainUnderAChangedNumberStillSeesTheRidesStepsAndVehicle() {
        val rideId = startOnRide(emptyMap())
        shows("ride_status_accepted")
        val activity = started.single().get() as MainActivity
        activity.mapHost.navigate(EditPhoneNumber)
        compose.signInOnScreen(backend, until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AuthFragment }, NEW)
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? RideStatusFragment }
        LogoutComponent.instance.logoutListener.onLogout(LogoutCause.USER)
        compose.signInOnScreen(backend, until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AuthFragment }, NEW)
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? RideStatusFragment }
        shows("ride_status_accepted")

        backend.updateRide(rideId, mapOf("vehicle_reached_pickup" to true))
        backend.moveRide(rideId, "driver_accepted")
        shows("ride_status_arriving")
        // The vehicle shows beside the ride's place on the map.
        backend.moveVehicle(rideId, 52.51, 13.41)
        until { compose.onAllNodes(marker).fetchSemanticsNodes().takeIf { it.size == 2 } }
    }

    /** The vehicle shown on the map stays on it when the map is made anew (the ride's details opened and left) after a step of the ride. */
    @Test
    fun theVehicleShowsOnTheMapMadeAnewBeforeItMovesAgain() {
        val rideId = startOnRide(emptyMap())
        shows("ride_status_accepted")
        backend.moveVehicle(rideId, 52.51, 13.41)
        until { compose.onAllNodes(marker).fetchSemanticsNodes().takeIf { it.size == 2 } }
        backend.updateRide(rideId, mapOf("vehicle_reached_pickup" to true))
        backend.moveRide(rideId, "driver_accepted")
        shows("ride_status_arriving")
        compose.onNodeWithText("ride_status_open_ride_details").performClick()
        until { runCatching { compose.onNodeWithText("rideDetailsCancelRide").assertExists() }.getOrNull() }
        (started.single().get() as MainActivity).onBackPressed()
        shows("ride_status_arriving")
        until { compose.onAllNodes(marker).fetchSemanticsNodes().takeIf { it.size == 2 } }
    }

    /** A ride cancelled from its details shows as cancelled on its status, where the passenger goes back to. */
    @Test
    fun rideCancelledFromItsDetailsShowsAsCancelled() {
        val rideId = startOnRide(emptyMap())

        shows("ride_status_accepted")
        compose.onNodeWithText("ride_status_open_ride_details").performClick()
        until { runCatching { compose.onNodeWithText("rideDetailsCancelRide").performClick() }.getOrNull() }
        until { (ShadowDialog.getLatestDialog() as AlertDialog?)?.getButton(AlertDialog.BUTTON_POSITIVE) }.performClick()
        until { backend.ride(rideId)["state"].takeIf { it == "cancelled" } }
        shows("ride_status_cancelled")
    }

    /** A ride the driver cancels tells the passenger so under its status. */
    @Test
    fun aRideTheDriverCancelsTellsItsCancellation() {
        val rideId = startOnRide(emptyMap())
        shows("ride_status_accepted")
        backend.updateRide(rideId, mapOf("cancellation_reason" to "driver_cancelled"))
        backend.moveRide(rideId, "cancelled")
        shows("ride_status_cancelled")
        shows("cancellationMessage")
    }

    /** A ride cancelled for want of a vehicle tells the reason in the words the backend gives it, in place of the general note. */
    @Test
    fun aCancelledRideTellsTheBackendsOwnReason() {
        val rideId = startOnRide(emptyMap())
        shows("ride_status_accepted")
        backend.updateRide(rideId, mapOf("cancellation_reason" to "no_vehicle_available",
            "cancellation_reason_translated" to "No vehicle could reach you in time"))
        backend.moveRide(rideId, "cancelled")
        shows("No vehicle could reach you in time")
    }

    /**
     * Back on a ride's status leaves it for where it was opened from: the start's for out of the app (an open drawer
     * is closed first), one opened on the bookings list (or found at a return over it) for the list, a just-booked ride's for
     * ride creation, once.
     */
    @Test
    fun backLeavesTheStatusForWhereItWasOpenedFrom() {
        val rideId = startOnRide(emptyMap())
        shows("ride_status_accepted")
        var activity = started.single().get() as MainActivity
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
        activity.mapHost.navigate(Destination.Bookings)
        until { screen() as? BookingsFragment }
        activity.mapHost.navigate(Status(rideId, true))
        until { screen() as? RideStatusFragment }
        activity.onBackPressed()
        until { screen() as? BookingsFragment }
        activity.onBackPressed()
        until { screen() as? RideStatusFragment }
        activity.drawerRepository.open()
        until { activity.drawerRepository.isOpen.value.takeIf { it } }
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.drawerRepository.isOpen.value)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        until { activity.isFinishing.takeIf { it } }

        // A ride just booked on ride creation (its status opened as the booking opens it): back leads to ride creation.
        backend.moveRide(rideId, "cancelled")
        started.removeLast().pause().stop().destroy()
        startPastPriming<RideCreationFragment>(backend, PHONE, started)
        activity = started.single().get() as MainActivity
        // A ride the start checks find at a return to the app, while the bookings list showed: back leads to the list.
        activity.mapHost.navigate(Destination.Bookings)
        until { screen() as? BookingsFragment }
        val startedAway = backend.bookings.addRide(PHONE, "driver_accepted", "Mitte", PLACE, PLACE)
        started.single().pause().stop().start().resume()
        until { screen() as? RideStatusFragment }
        activity.onBackPressed()
        until { screen() as? BookingsFragment }
        backend.moveRide(startedAway, "cancelled")
        activity.onBackPressed()
        until { screen() as? RideCreationFragment }
        val booked = backend.bookings.addRide(PHONE, "passenger_accepted", "Mitte", PLACE, PLACE)
        backend.updateRide(booked, mapOf("offered_solutions" to listOf("solution")))
        activity.mapHost.showStatus(Status(booked, false))
        shows("ride_status_requested")
        activity.onBackPressed()
        until { screen() as? RideCreationFragment }
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        assertTrue(screen() is RideCreationFragment)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        // Its status opened again, left (home button) and come back to: the start checks open the ride's ride creation,
        // which shows the status; back from it leads to ride creation, where it stays.
        activity.mapHost.showStatus(Status(booked, false))
        shows("ride_status_requested")
        started.single().pause().stop().start().resume()
        until { (screen() as? RideStatusFragment)?.takeIf { activity.supportFragmentManager.backStackEntryCount == 3 } }
        activity.onBackPressed()
        until { screen() as? RideCreationFragment }
        repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        assertTrue(screen() is RideCreationFragment)
    }

    /**
     * Back on the status of a ride just dropped off opens its rating; the stars and comment given reach the backend, the
     * rating closes back to the status, and the ride counts as rated: back there, and on its status at the next start, leaves.
     */
    @Test
    fun backOnADroppedOffRideOpensItsRatingWhichIsSentOnce() {
        val rideId = startOnRide(emptyMap())
        shows("ride_status_accepted")
        backend.moveRide(rideId, "dropped_off")
        shows("ride_status_done")
        var activity = started.single().get() as MainActivity
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
        activity.onBackPressed()
        until { screen() as? RatingFragment }
        until { compose.onAllNodesWithContentDescription("rating_title", substring = true).fetchSemanticsNodes().takeIf { it.size == 10 } }
        compose.onAllNodesWithContentDescription("rating_title", substring = true)[3].performClick()
        compose.sendRatingOfSmoothDriving(backend, rideId)
        until { screen() as? RideStatusFragment }
        activity.onBackPressed()
        until { activity.isFinishing.takeIf { it } }
        assertTrue(screen() is RideStatusFragment)

        started.removeLast().pause().stop().destroy()
        startPastPriming<RideStatusFragment>(backend, PHONE, started)
        activity = started.single().get() as MainActivity
        shows("ride_status_done")
        activity.onBackPressed()
        until { activity.isFinishing.takeIf { it } }
        assertTrue(screen() is RideStatusFragment)
    }

    /** A ride that needs the passenger's own public transport ticket opens the ticket purchase dialog on its status, once. */
    @Test
    fun rideNeedingItsOwnTicketShowsTheTicketPurchaseDialog() {
        startOnRide(mapOf("show_public_transport_ticket_required_reminder" to true))

        val dialog = until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.message)?.text?.toString() == "stringTicket" } }
        // Left (home button) and come back to while it shows: it shows still, once.
        started.single().pause().stop().start().resume()
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        assertEquals(dialog, ShadowDialog.getLatestDialog())
        // Kept as booked: at the next start the ride's status opens without the dialog.
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        started.removeLast().pause().stop().destroy()
        startPastPriming<RideStatusFragment>(backend, PHONE, started)
        shows("ride_status_accepted")
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }

    /** A ticket bought from the ride's ticket purchase dialog is bought for the ride: its purchase leads to the ride's status. */
    @Test
    fun aTicketBoughtFromTheRidesTicketDialogIsBoughtForTheRide() {
        backend.providerSettings += mapOf("ticketing_payment_method_types" to listOf("psp_provided"), "stripe_payment_method_types" to listOf("card"),
            "features" to FEATURES.associateWith { it == "payment" })
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12-31", "mandate_url" to null))
        backend.ticketShop.products += mapOf("id" to "day", "name" to "Day pass", "price_type" to "exact", "price" to mapOf("amount" to 750, "currency" to "EUR"))
        backend.acceptPayments = true
        val rideId = startOnRide(mapOf("show_public_transport_ticket_required_reminder" to true))
        val activity = started.single().get() as MainActivity
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)

        val dialog = until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.message)?.text?.toString() == "stringTicket" } }
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { screen() as? CalriVikFragment }
        until { runCatching { compose.onNodeWithText("Day pass").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("ticket_shop_buy_with", substring = true).performClick() }.getOrNull() }
        until { screen() as? RideStatusFragment }
        shows("stringHelp")

        compose.openPurchasePaidWith(activity, "Day pass", "Visa 4242")
        compose.onNodeWithText("details").performClick()
        until { screen()?.takeIf { it is RideStatusFragment && it.tag == Status(rideId, true).toString() } }
    }

    /** A ticket bought in the ticket shop for the ride is told on its status once the shop issued it. */
    @Test
    fun ticketBoughtForTheRideIsToldOnItsStatus() {
        val voucherId = backend.ticketing.addVoucher(PHONE, "AB")
        startOnRide(emptyMap())

        shows("ride_status_accepted")
        (started.single().get() as FragmentActivity).supportFragmentManager.setFragmentResult("ticket-shop-result-bundle", bundleOf("ticket-shop-ticketid" to voucherId))
        shows("stringHelp")
    }

    /** The map frames the ride as it opens: the vehicle, halfway between its places, shows in the map's middle. */
    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the map under the sheet is taller than the camera's framing padding
    fun mapFramesTheRideWithItsVehicle() {
        startOnAFarRideWithItsVehicleHalfway()
        until { centredMarker() }
    }

    /** A map moved by hand stays where it was moved at the ride's next step; showing the route, or the map made anew, frames the ride again. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aMapMovedByHandStaysThereUntilTheRouteIsFollowedAgain() {
        val rideId = startOnAFarRideWithItsVehicleHalfway()
        val width = (started.single().get() as FragmentActivity).window.decorView.width
        // The camera's moves take time on the compose clock, which runs on only while frames are due.
        fun framed() = compose.mainClock.advanceTimeBy(300).let { centredMarker() != null }
        until { framed().takeIf { it } }
        fun moveByHand() = compose.onAllNodes(isRoot()).filterToOne(hasAnyDescendant(marker)).performTouchInput { swipe(Offset(width * 0.8f, height * 0.2f), Offset(width * 0.2f, height * 0.2f)) }

        moveByHand()
        until { (!framed()).takeIf { it } }
        backend.updateRide(rideId, mapOf("vehicle_reached_pickup" to true, "pickup_verified" to true))
        backend.moveRide(rideId, "picked_up")
        shows("ride_status_on_board")
        idleAWhile()
        assertFalse(framed())
        compose.onNodeWithText("ride_status_show_route").performSemanticsAction(SemanticsActions.OnClick)
        until { framed().takeIf { it } }

        moveByHand()
        until { (!framed()).takeIf { it } }
        compose.onNodeWithText("ride_status_open_ride_details").performClick()
        val activity = started.single().get() as MainActivity
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)?.takeIf { it !is RideStatusFragment } }
        activity.onBackPressed()
        until { framed().takeIf { it } }
    }

    /** A user signed out elsewhere while the ride's ticket purchase dialog shows is led to the sign-in, the dialog gone with the ride's status. */
    @Test
    fun signedOutElsewhereWhileTheTicketDialogShowsLeadsToTheSignInWithoutIt() {
        val rideId = startOnRide(mapOf("show_public_transport_ticket_required_reminder" to true))
        val dialog = until { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(R.id.message)?.text?.toString() == "stringTicket" } }
        // The ride moves: the app's next request for it is refused (401).
        backend.revokeTokens(PHONE)
        backend.moveRide(rideId, "picked_up")
        until { (started.single().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AuthFragment }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    /** Starts on the status of an accepted ride between two places far off, its vehicle halfway between them; returns its id. */
    private fun startOnAFarRideWithItsVehicleHalfway(): String {
        backend.products.add("Far", listOf(listOf(119.0, 9.0), listOf(121.0, 9.0), listOf(121.0, 11.0), listOf(119.0, 9.0)))
        fun place(lat: Double, lng: Double) = mapOf("lat" to lat, "lng" to lng, "display_times" to emptyList<String>())
        val rideId = backend.bookings.addRide(PHONE, "driver_accepted", "Far", place(10.0, 120.0), place(10.02, 120.02))
        startPastPriming<RideStatusFragment>(backend, PHONE, started)
        shows("ride_status_accepted")
        backend.moveVehicle(rideId, 10.01, 120.01)
        return rideId
    }

    /** The map marker shown in the middle of the screen's width, if any. */
    private fun centredMarker(): SemanticsNode? {
        val width = (started.single().get() as FragmentActivity).window.decorView.width
        return compose.onAllNodes(marker).fetchSemanticsNodes().firstOrNull { abs(it.boundsInWindow.center.x - width / 2f) < 2 }
    }

    private fun startOnRide(details: Map<String, Any?>): String {
        backend.products.add("Mitte", listOf(listOf(13.3, 52.4), listOf(13.5, 52.4), listOf(13.5, 52.6), listOf(13.3, 52.4)))
        val rideId = backend.bookings.addRide(PHONE, "driver_accepted", "Mitte", PLACE, PLACE)
        backend.updateRide(rideId, details)
        startPastPriming<RideStatusFragment>(backend, PHONE, started)
        return rideId
    }

    private companion object {
        const val PHONE = "+491701234567"
        const val NEW = "+491705555555"
        val PLACE = mapOf("lat" to 52.5, "lng" to 13.4, "display_times" to emptyList<String>())
    }
}
