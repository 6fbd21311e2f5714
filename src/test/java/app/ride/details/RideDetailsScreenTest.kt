package app.ride.details

import purchases.contrastOn
import purchases.StartedAppTest
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import theme.AppColors
import app.destination.RideDetails
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.startAt
import purchases.answeredWhileAway
import androidx.fragment.app.FragmentActivity
import com.dormeria.passenger.R
import purchases.until
import auth.AuthFragment
import android.os.Looper
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RideDetailsScreenTest : StartedAppTest() {
    @Test
    fun aBookedRideShowsItsPassengersByType() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        backend.products.products[0] += "product_ride_options" to listOf(mapOf(
            "data_type" to "boolean", "slug" to "bicycle", "localized_name" to "Bicycle", "option_type" to "storage", "bookable" to true))
        val place = mapOf("lat" to 52.5, "lng" to 13.4, "location_name" to "Rathaus", "time" to null, "display_times" to emptyList<String>())
        val rideId = backend.bookings.addRide(PHONE, "dropped_off", "city", place, place)
        backend.updateRide(rideId, mapOf("passengers" to listOf("adult", "adult", "child").map { mapOf("type" to it, "options" to emptyList<Any>()) },
            "options" to listOf(mapOf("slug" to "bicycle", "value" to true)),
            // paid by card, as the stand-in keeps a ride booked with the user's card
            "payment_method" to mapOf("id" to "pm_1", "payment_method_type" to "stripe",
                "details" to mapOf("type" to "credit_card", "number" to "Visa 4242", "expiry" to "2030-12-31"))))

        startAt<RideDetailsFragment>(backend, PHONE, RideDetails(rideId), started)

        until { runCatching { compose.onNodeWithText("adult").assertExists() }.getOrNull() }
        compose.onNodeWithText("2").assertExists()
        compose.onNodeWithText("rideDetailsPassengers").assertExists()
        compose.onNodeWithText("3").assertExists()
        compose.onNodeWithText("Bicycle").assertExists()
        compose.onNodeWithText("Visa 4242").assertExists()
        // the fare the stand-in keeps for the ride (2.00 for a ride of no length)
        compose.onNodeWithText("rideDetailsFare").assertExists()
        compose.onNodeWithText("€2.00").assertExists()
    }

    /** A ride paid by another method than a card (here SEPA) names the method and the amount under its payment row. */
    @Test
    fun aRidePaidBySepaNamesTheAccountAndTheAmount() {
        val rideId = rideInCityPaidBySepa("driver_accepted")
        startAt<RideDetailsFragment>(backend, PHONE, RideDetails(rideId), started)

        until { runCatching { compose.onNodeWithText("rideDetailsStatusSelectPaymentMethodInline DE89 **** 3000 €2.00").assertExists() }.getOrNull() }
        // Its fare dropped (none known yet, as the API may send), the row names the account with no amount, and the app goes on.
        backend.updateRide(rideId, mapOf("fare" to null))
        backend.moveRide(rideId, "driver_accepted")
        until { runCatching { compose.onNodeWithText("rideDetailsStatusSelectPaymentMethodInline DE89 **** 3000 ").assertExists() }.getOrNull() }
    }

    /** A searching ride's payment changed in its details to the payment in the vehicle is then paid in the vehicle. */
    @Test
    fun aRidesPaymentChangedToTheVehicleShowsAsPaidInTheVehicle() {
        backend.providerSettings["ride_payment_method_types"] = listOf("pos_payment")
        backend.addPaymentMethod(PHONE, "pos_payment", mapOf("kind" to "pos_payment", "title" to "In the vehicle"))
        val rideId = rideInCityPaidBySepa("searching")
        startAt<RideDetailsFragment>(backend, PHONE, RideDetails(rideId), started)

        // The payment row's menu offers the change.
        val menu = hasClickAction() and !hasText("", substring = true) and hasAnyAncestor(hasAnyDescendant(hasText("rideDetailsStatusSelectPaymentMethod")))
        until { runCatching { compose.onNode(menu).performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("rideDetailsChangePaymentMethod").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("Payment in the vehicle").performClick() }.getOrNull() }
        compose.onNodeWithText("ok").performClick()
        until { runCatching { compose.onNodeWithText("rideDetailsStatusSelectPaymentMethodInline Payment in the vehicle €2.00").assertExists() }.getOrNull() }
    }

    @Test
    fun cancellingARideWithAReasonReachesTheBackendWithItsVoucher() {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        backend.products.products[0] = backend.products.products[0] + ("cancellation_statements" to listOf(
            mapOf("id" to "late", "title" to "Running late", "suitable_for_ride_series" to false, "suitable_for_single_rides" to true)))
        val place = mapOf("lat" to 52.5, "lng" to 13.4, "location_name" to "Rathaus", "time" to null, "display_times" to emptyList<String>())
        val rideId = backend.bookings.addRide(PHONE, "driver_accepted", "city", place, place)
        backend.updateRide(rideId, mapOf("is_voucher_eligible" to true, "cancellation_fee" to mapOf("amount" to 300, "currency" to "EUR")))
        startAt<RideDetailsFragment>(backend, PHONE, RideDetails(rideId), started)

        // The cancel button's text is readable on the screen's background (at least 4.5:1 contrast).
        val cancel = until { runCatching { compose.onNodeWithText("rideDetailsCancelRide").fetchSemanticsNode() }.getOrNull() }
        assertTrue(cancel.contrastOn(AppColors(isDark = false).background) >= 4.5f)
        // Tapped twice while the first tap's voucher loads, cancel asks for the reason once.
        val voucher = java.util.concurrent.CountDownLatch(1)
        backend.held["POST /api/passenger/rides/$rideId/cancellation_voucher"] = voucher
        until { runCatching { compose.onNodeWithText("rideDetailsCancelRide").performClick().performClick() }.getOrNull() }
        voucher.countDown()
        val reasons = until { (ShadowDialog.getLatestDialog() as AlertDialog?)?.listView }
        repeat(20) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        // Cancelled as the app is left, and answered while away: the details go back on return.
        answeredWhileAway(backend, "POST /api/passenger/rides/$rideId/cancellation", { started.single() }) { reasons.performItemClick(null, 0, 0) }

        until { backend.ride(rideId)["state"].takeIf { it == "cancelled" } }
        assertEquals("late", backend.ride(rideId)["cancellation_statement_id"])
        assertNotNull(backend.ride(rideId)["cancellation_voucher_id"])
        val activity = started.single().get() as FragmentActivity
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer).takeIf { it !is RideDetailsFragment } }
    }

    /** A ride changed meanwhile (the backend refusing the cancellation at the version sent, 409) is cancelled at its new version. */
    @Test
    fun aCancellationOfARideChangedMeanwhileIsSentAgainAtItsNewVersion() {
        val rideId = rideInCityPaidBySepa("driver_accepted")
        val reasons = openTheCancelReasons(rideId).listView
        val cancel = "POST /api/passenger/rides/$rideId/cancellation"
        val answer = java.util.concurrent.CountDownLatch(1)
        backend.held[cancel] = answer
        reasons.performItemClick(null, 0, 0)
        until { backend.held.isEmpty().takeIf { it } }
        backend.updateRide(rideId, mapOf("version" to 3))
        answer.countDown()

        until { backend.ride(rideId)["state"].takeIf { it == "cancelled" } }
        assertEquals(2, backend.requests.count { it == cancel })
    }

    /** A user signed out elsewhere while the cancel's reasons show is led to the sign-in, the reasons gone with the details. */
    @Test
    fun signedOutElsewhereWhileTheCancelReasonsShowLeadsToTheSignInWithoutThem() {
        val rideId = rideInCityPaidBySepa("driver_accepted")
        val reasons = openTheCancelReasons(rideId)
        // The ride moves: the app's next request for it is refused (401).
        backend.revokeTokens(PHONE)
        backend.moveRide(rideId, "driver_accepted")
        until { (started.single().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AuthFragment }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(reasons.isShowing)
    }

    /** Opens the details of [rideId], whose product has a cancellation reason, and its cancel: the reasons' dialog. */
    private fun openTheCancelReasons(rideId: String): AlertDialog {
        backend.products.products[0] = backend.products.products[0] + ("cancellation_statements" to listOf(
            mapOf("id" to "late", "title" to "Running late", "suitable_for_ride_series" to false, "suitable_for_single_rides" to true)))
        startAt<RideDetailsFragment>(backend, PHONE, RideDetails(rideId), started)
        until { runCatching { compose.onNodeWithText("rideDetailsCancelRide").performClick() }.getOrNull() }
        return until { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }
    }

    /** A ride in [state] in a city product's area, paid by SEPA; returns its id. */
    private fun rideInCityPaidBySepa(state: String): String {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        val place = mapOf("lat" to 52.5, "lng" to 13.4, "location_name" to "Rathaus", "time" to null, "display_times" to emptyList<String>())
        val rideId = backend.bookings.addRide(PHONE, state, "city", place, place)
        backend.updateRide(rideId, mapOf("payment_method" to mapOf("id" to "pm_1", "payment_method_type" to "stripe",
            "details" to mapOf("type" to "sepa_debit", "number" to "DE89 **** 3000"))))
        return rideId
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
