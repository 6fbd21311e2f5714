/*
 * Checks the purchase of personal discounts on the payments screens, run in Robolectric against a
 * scripted backend. The first test walks one session through three purchases: a declined one, one
 * whose answer a latch holds back while another discount is picked, and an accepted one answered
 * while the app is stopped. It then follows the bought discount onto the overview and into the
 * purchases list. The second test opens the valid-from date picker and delivers a promo code link
 * to the activity, expecting the picker to close along with its screen.
 */
package paymentmethods

import backend.PassengerBackendStandIn.Companion.FEATURES
import purchases.StartedAppTest
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.destination.MviStore
import app.review.screen.PaymentsFragment
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import purchases.startAt
import purchases.until
import purchases.openPurchasePaidWith
import purchases.answeredWhileAway
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import app.lanrodex.LanroDexFragment
import app.ride.creation.RideCreationFragment
import com.dormeria.passenger.R
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import purchases.startPastPriming

@RunWith(RobolectricTestRunner::class)
class PersonalDiscountPurchaseTest : StartedAppTest() {
    @Test
    fun aDiscountIsDeclinedUntilThePaymentLetsItThroughThenTheUserHoldsIt() {
        // Features other than payment and purchasable_personal_discounts map to false.
        backend.providerSettings["features"] = FEATURES.associateWith { it == "payment" || it == "purchasable_personal_discounts" }
        backend.providerSettings["personal_discount_payment_method_types"] = listOf("psp_provided")
        backend.providerSettings["stripe_payment_method_types"] = listOf("card")
        backend.personalDiscountTypes += mapOf("id" to "month-pass", "code" to "MONTH", "description" to "Half price for a month",
            "price" to mapOf("amount" to 1990, "currency" to "EUR"), "expires_at" to "2030-12-31T00:00:00Z", "expiry_type" to "fixed")
        backend.personalDiscountTypes += mapOf("id" to "week-pass", "code" to "WEEK", "description" to "Free rides for a week",
            "price" to mapOf("amount" to 500, "currency" to "EUR"), "expires_at" to "2030-12-31T00:00:00Z", "expiry_type" to "fixed")
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12-31", "mandate_url" to null))
        // The activity is kept for openPurchasePaidWith at the end, which navigates within it.
        val activity = startAt<PaymentsFragment>(backend, PHONE, MviStore, started).requireActivity() as MainActivity

        // The overview's passes section leads to the discounts on sale; the first one is selected.
        until { runCatching { compose.onNodeWithText("screenHintStyle").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("MONTH").assertExists() }.getOrNull() }
        // The selected one names its code and description.
        until { runCatching { compose.onNodeWithText("personal_discount_selected_description MONTH Half price for a month").assertExists() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("Visa 4242").assertExists() }.getOrNull() }
        compose.onNodeWithText("dropin_action").performClick()
        // backend.acceptPayments is only set true further down, so this attempt is answered as
        // declined.
        until { runCatching { compose.onNodeWithText("Payment declined").assertExists() }.getOrNull() }
        // A declined purchase stores nothing: the number still has no discount.
        assertNull(backend.personalDiscounts[PHONE])

        compose.onNodeWithText("snackbar_action_label").performClick()

        // Another discount picked while the purchase of the first is still answered: the answer leaves it picked.
        val purchase = java.util.concurrent.CountDownLatch(1)
        // The backend holds its answer to the purchase on this latch until countDown. The wait for
        // held to empty after the tap gives the request time to arrive before WEEK is picked.
        backend.held["POST /api/passenger/personal_discounts"] = purchase
        compose.onNodeWithText("dropin_action").performClick()
        until { backend.held.isEmpty().takeIf { it } }
        compose.onNodeWithText("WEEK").performClick()
        until { runCatching { compose.onNodeWithText("personal_discount_selected_description WEEK Free rides for a week").assertExists() }.getOrNull() }
        // Releases the held answer to the MONTH purchase after WEEK is already selected.
        purchase.countDown()
        until { runCatching { compose.onNodeWithText("Payment declined").assertExists() }.getOrNull() }
        // The late decline must not reset the selection back to the discount whose purchase it
        // answered.
        compose.onNodeWithText("personal_discount_selected_description WEEK Free rides for a week").assertExists()
        compose.onNodeWithText("snackbar_action_label").performClick()
        // MONTH is picked again so that the accepted purchase is the month pass.
        compose.onNodeWithText("MONTH").performClick()

        backend.acceptPayments = true
        // The app left while the purchase is answered: back in it, the user is on the overview.
        answeredWhileAway(backend, "POST /api/passenger/personal_discounts", { started.single() }) { compose.onNodeWithText("dropin_action").performClick() }
        // singleOrNull stays null while the number holds no discount or more than one, so until
        // also proves that exactly one was stored. Its name is the code MONTH, not the id
        // month-pass.
        assertEquals("MONTH", until { backend.personalDiscounts[PHONE]?.singleOrNull() }["name"])
        // Bought, the user is back on the overview, which lists it among the passes by its name and end date.
        until { runCatching { compose.onNodeWithText("timeDiscountTitle MONTH").assertExists() }.getOrNull() }
        // Only the year is checked: 2030-12-31T00:00Z shows as 30 or 31 December depending on the
        // time zone, but in 2030 either way.
        compose.onNodeWithText("discountValidUntil ", substring = true).assertTextContains("2030", substring = true)
        // The discount is among the user's purchases at its price, paid with the card it was bought with.
        compose.openPurchasePaidWith(activity, "MONTH", "Visa 4242")
        // 1990 cents in EUR shows as €19.90. The price may appear on more than one node, so the
        // first is taken.
        compose.onAllNodesWithText("€19.90").onFirst().assertExists()
    }

    /** A link followed while the date a discount is valid from is picked opens its screen without the picker, which went with the discounts. */
    @Test
    fun aLinkFollowedWhileTheValidFromDateIsPickedOpensItsScreenWithoutThePicker() {
        backend.providerSettings["features"] = FEATURES.associateWith { it == "payment" || it == "purchasable_personal_discounts" }
        backend.personalDiscountTypes += mapOf("id" to "month-pass", "code" to "MONTH", "description" to "Half price for a month",
            "price" to mapOf("amount" to 1990, "currency" to "EUR"), "expires_at" to "2030-12-31T00:00:00Z", "expiry_type" to "fixed")
        backend.providerSettings["personal_discount_payment_method_types"] = listOf("psp_provided")
        backend.providerSettings["stripe_payment_method_types"] = listOf("card")
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12-31", "mandate_url" to null))
        // Past the start's checks, which hold a link until they are done.
        val activity = startPastPriming<RideCreationFragment>(backend, PHONE, started).requireActivity() as MainActivity
        // startPastPriming stops at RideCreationFragment, so the screen under test is reached by
        // navigating the app's map host.
        activity.mapHost.navigate(MviStore)
        until { runCatching { compose.onNodeWithText("screenHintStyle").performClick() }.getOrNull() }
        // The discounts screen is kept so that the wait after the link can tell a new fragment
        // from it.
        val discounts = until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? LanroDexFragment }
        until { runCatching { compose.onNodeWithText("Visa 4242").assertExists() }.getOrNull() }
        // The date text is built with the app's own formatter, the system zone and DATE_SHORT, so
        // it matches the screen's text in any locale.
        val validFrom = (app.time.TimeComponent.get().timeFormatter as app.time.TimeFormatter3).format(
            java.time.Instant.parse("2030-12-31T00:00:00Z"), java.time.ZoneId.systemDefault(), app.time.TimeFormatter3.DateStyle.DATE_SHORT).toString()
        // hasClickAction picks the node that opens the picker rather than any other node showing
        // the same date.
        until { runCatching { compose.onNode(hasText(validFrom) and hasClickAction()).performClick() }.getOrNull() }
        val picker = until { (ShadowDialog.getLatestDialog() as? DatePickerDialog)?.takeIf { it.isShowing } }
        // Delivers the promo code link to the running activity as a new intent while the picker is
        // still showing.
        started.single().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/promocodes?code=WELCOME")))
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)?.takeIf { it !== discounts } }
        // Runs what is still queued on the main thread before the picker's state is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(picker.isShowing)
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
