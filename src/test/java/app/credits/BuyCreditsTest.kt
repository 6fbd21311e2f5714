/*
 * Runs the credits purchase screen end to end in a started app against a local backend, which each
 * test configures with providerSettings and payment methods. Each test opens BuyCreditsFragment at
 * Credits for a phone number. Because loads and answers arrive asynchronously, the tests poll the
 * Compose tree with until. The backend declines payments until acceptPayments is set, and it can
 * hold a request on a latch so the test can act while that answer is pending. The tests cover
 * package selection and pricing, declined and accepted purchases, the way to the payments overview
 * when no method exists, an empty offer, and payment methods not carrying over to the next user.
 */
package app.credits

import purchases.contrastOn
import purchases.StartedAppTest
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import app.destination.Credits
import app.review.screen.PaymentsFragment
import auth.AuthFragment
import auth.LogoutComponent
import com.dormeria.ui.screens.main.MainActivity
import logout.LogoutCause
import com.dormeria.passenger.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.signIn
import purchases.startAt
import purchases.until
import purchases.openPurchasePaidWith
import theme.AppColors

/**
 * backend, compose and started come from StartedAppTest.
 */
@RunWith(RobolectricTestRunner::class)
class BuyCreditsTest : StartedAppTest() {
    @Test
    fun aPackageIsDeclinedUntilThePaymentLetsItThroughThenItRaisesTheBalance() {
        // Amounts are in cents: 2000 shows as €20.00.
        val money = { amount: Int -> mapOf("amount" to amount, "currency" to "EUR") }
        backend.providerSettings += mapOf(
            "service_credit_options" to mapOf("packages" to listOf(mapOf("cost" to money(2000), "value" to money(2500)), mapOf("cost" to money(1000), "value" to money(1200)))),
            "service_credit_payment_method_types" to listOf("psp_provided"), "stripe_payment_method_types" to listOf("card"),
        )
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12-31", "mandate_url" to null))
        // The activity is kept for the navigation and the purchases check later in the test.
        val activity = startAt<BuyCreditsFragment>(backend, PHONE, Credits, started).requireActivity() as MainActivity

        // The cheapest package is selected first: its cost is the payment box's price.
        until { runCatching { compose.onNodeWithText("€10.00").assertExists() }.getOrNull() }
        // The stored card must be offered in the payment box before the first purchase is tried.
        until { runCatching { compose.onNodeWithText("Visa 4242").assertExists() }.getOrNull() }
        // Each package says what it gives and costs, the selected one that it is selected.
        compose.onNodeWithContentDescription("credits_item_accessibility_description_selected €12.00 credits_item_purchase_quantity €10.00").assertExists()
        compose.onNodeWithContentDescription("€25.00 credits_item_purchase_quantity €20.00").assertExists()
        // acceptPayments is still off, so this purchase is declined.
        compose.onNodeWithText("dropin_action").performClick()
        until { runCatching { compose.onNodeWithText("Payment declined").assertExists() }.getOrNull() }
        // A declined payment credits nothing: no balance exists for the phone.
        assertNull(backend.apiServiceRoutes.balances[PHONE])

        // The decline's snackbar is dismissed before the next attempt.
        compose.onNodeWithText("snackbar_action_label").performClick()

        // Another package picked while the purchase of the first is still answered: the answer leaves it picked.
        val purchase = java.util.concurrent.CountDownLatch(1)
        // While the latch is closed, the backend keeps the purchase's answer pending.
        backend.held["POST /api/passenger/service_credits"] = purchase
        compose.onNodeWithText("dropin_action").performClick()
        // takeIf turns false into null, so until keeps polling until the held entry is gone.
        until { backend.held.isEmpty().takeIf { it } }
        compose.onNodeWithContentDescription("€25.00 credits_item_purchase_quantity €20.00").performClick()
        // While the first purchase is still unanswered, the box's price already follows the €25.00
        // package picked afterwards.
        until { runCatching { compose.onNodeWithText("€20.00").assertExists() }.getOrNull() }
        purchase.countDown()
        until { runCatching { compose.onNodeWithText("Payment declined").assertExists() }.getOrNull() }
        // The late decline belongs to the €10.00 purchase but does not move the selection back.
        compose.onNodeWithContentDescription("credits_item_accessibility_description_selected €25.00 credits_item_purchase_quantity €20.00").assertExists()
        compose.onNodeWithText("snackbar_action_label").performClick()
        // The €12.00 package is selected again so that the accepted purchase credits it.
        compose.onNodeWithContentDescription("€12.00 credits_item_purchase_quantity €10.00").performClick()

        backend.acceptPayments = true
        compose.onNodeWithText("dropin_action").performClick()
        // 1200 is the package's value in cents, not its cost of 1000: the balance grows by what
        // the package gives.
        assertEquals(1200, until { backend.apiServiceRoutes.balances[PHONE] })
        until { runCatching { compose.onNodeWithText("credits_added_message").assertExists() }.getOrNull() }
        // The package is among the user's purchases, paid with the card it was bought with.
        compose.openPurchasePaidWith(activity, "Service credits", "Visa 4242")

        // A card the user added elsewhere (on the web) while the app ran is offered in the box opened again.
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Mastercard 4444", "expiration" to "2031-01-31", "mandate_url" to null))
        // Credits is reopened without a restart, so the new card can only come from a fresh load
        // of the methods.
        activity.mapHost.navigate(Credits)
        // Clicking the current card opens the choice of methods, where the card added meanwhile
        // must appear.
        until { runCatching { compose.onNodeWithText("Visa 4242").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("Mastercard 4444").assertExists() }.getOrNull() }
    }

    @Test
    fun withoutAPaymentMethodTheBoxLeadsToThePaymentsOverview() {
        backend.providerSettings += mapOf(
            "service_credit_options" to mapOf("packages" to listOf(mapOf("cost" to mapOf("amount" to 1000, "currency" to "EUR"), "value" to mapOf("amount" to 1200, "currency" to "EUR")))),
            "service_credit_payment_method_types" to listOf("psp_provided"), "stripe_payment_method_types" to listOf("card"),
        )
        startAt<BuyCreditsFragment>(backend, PHONE, Credits, started)
        // The box's action is readable on the screen's background (at least 3:1 contrast).
        val action = until { runCatching { compose.onNodeWithText("payment_box_action").fetchSemanticsNode() }.getOrNull() }
        assertTrue(action.contrastOn(AppColors(isDark = false).background) >= 3f)
        until { runCatching { compose.onNodeWithText("payment_box_action").performClick() }.getOrNull() }
        // The test passes once the main container of the last started activity holds a
        // PaymentsFragment.
        until { (started.last().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? PaymentsFragment }
    }

    /** A provider that offers no packages: the screen says so (the message of the load is not lost before the screen shows). */
    @Test
    fun withoutPackagesOnOfferTheScreenSaysSo() {
        // An empty packages list is the only offer setting here, so the screen has nothing to
        // show.
        backend.providerSettings += mapOf("service_credit_options" to mapOf("packages" to emptyList<Any>()))
        startAt<BuyCreditsFragment>(backend, PHONE, Credits, started)
        until { runCatching { compose.onNodeWithText("credits_no_packages_message").assertExists() }.getOrNull() }
    }

    /** A user signed in after another logged out is not offered the other's payment methods. */
    @Test
    fun theNextUserIsNotOfferedTheMethodsOfTheUserWhoLoggedOut() {
        backend.providerSettings += mapOf(
            "service_credit_options" to mapOf("packages" to listOf(mapOf("cost" to mapOf("amount" to 1000, "currency" to "EUR"), "value" to mapOf("amount" to 1200, "currency" to "EUR")))),
            "service_credit_payment_method_types" to listOf("psp_provided"), "stripe_payment_method_types" to listOf("card"),
        )
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12-31", "mandate_url" to null))
        val activity = startAt<BuyCreditsFragment>(backend, PHONE, Credits, started).requireActivity() as MainActivity
        until { runCatching { compose.onNodeWithText("Visa 4242").assertExists() }.getOrNull() }

        // Logs out through the listener directly, then waits for AuthFragment before OTHER signs
        // in.
        LogoutComponent.instance.logoutListener.onLogout(LogoutCause.USER)
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AuthFragment }
        signIn(backend, OTHER)
        activity.mapHost.navigate(Credits)
        until { runCatching { compose.onNodeWithText("payment_box_action").assertExists() }.getOrNull() }
        // OTHER has no methods of its own, so the box offers to add one, and the first user's card
        // is absent.
        compose.onNodeWithText("Visa 4242").assertDoesNotExist()
    }

    private companion object {
        /**
         * The two numbers identify the two users; only PHONE is given a payment method.
         */
        const val PHONE = "+491701234567"
        const val OTHER = "+491709999999"
    }
}
