/*
 * Tests adding a PayPal account from the payments overview, where the Braintree approval is
 * controlled by the approvedNonce the test sets. openAddPaypal turns payments on for a PayPal
 * provider, fills the account form for a user without selvatec_customer_set and waits for the
 * add-PayPal screen. The first test then brings the Braintree return link back into the activity
 * and expects the account on the overview. The second leaves the nonce null and expects the
 * failure text with a retry button.
 */
package paypal

import backend.PassengerBackendStandIn.Companion.FEATURES
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.destination.MviStore
import app.review.screen.PaymentsFragment
import braintree.BraintreeStandIn
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import paypal.addmethod.AddPaypalPaymentMethodFragment
import purchases.StartedAppTest
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class AddPaypalTest : StartedAppTest() {
    /**
     * Puts approvedNonce back to null after every test, so a nonce one test sets does not carry
     * into the next.
     */
    @After
    fun declineAgain() {
        BraintreeStandIn.approvedNonce = null
    }

    @Test
    fun anApprovedPaypalAccountShowsInThePaymentsList() {
        BraintreeStandIn.approvedNonce = "paypal-nonce-1"
        openAddPaypal()
        // The account went to PayPal; its approval page returns to the app by the Braintree return link, which
        // reaches the main activity, and coming back to the screen reads the browser's result.
        val returned = Intent(Intent.ACTION_VIEW, Uri.parse("${started.last().get().packageName}.braintree://onetouch/v1/success"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolving the return link through the package manager proves the manifest routes it to
        // MainActivity before it is delivered by hand.
        assertEquals(MainActivity::class.java.name, started.last().get().packageManager.resolveActivity(returned, 0)?.activityInfo?.name)
        started.last().pause().newIntent(returned).resume()
        // Added, the screen goes back to the overview, which lists it.
        until { (started.last().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? PaymentsFragment }
        until { runCatching { compose.onNodeWithText("PayPal").assertExists() }.getOrNull() }
        // The nonce went as the API adds a payment method: its details, posted to the payment methods.
        assert("POST /api/passenger/payment_methods" in backend.requests && backend.requests.none { it.endsWith("/paypal") })
    }

    @Test
    fun aDeclinedPaypalAccountOffersRetry() {
        val screen = openAddPaypal()
        // With approvedNonce null the approval fails; until waits for the failure text on the
        // screen's main text view.
        until { screen.view?.findViewById<TextView>(R.id.mainTextView)?.text?.toString()?.takeIf { it == "add_paypal_failed" } }
        assert(screen.requireView().findViewById<TextView>(R.id.retryButton)?.isShown == true)
    }

    private fun openAddPaypal(): AddPaypalPaymentMethodFragment {
        backend.providerSettings["features"] = FEATURES.associateWith { it == "payment" }
        backend.providerSettings["psp"] = "selvatec"
        backend.providerSettings["ride_payment_method_types"] = listOf("psp_provided")
        backend.providerSettings["selvatec_payment_method_types"] = listOf("paypal")
        backend.issueToken(PHONE)
        // selvatec_customer_set false sends the user through the account form first. The names
        // stored here come back prefilled, which the wait for Ada below relies on.
        backend.user(PHONE).putAll(mapOf("selvatec_customer_set" to false, "first_name" to "Ada", "last_name" to "Lovelace"))
        startAt<PaymentsFragment>(backend, PHONE, MviStore, started)
        until { runCatching { compose.onNodeWithText("screenFooterStyle").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("screenBadgeStyle").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("Ada").assertExists() }.getOrNull() }
        compose.onNodeWithText("pay_account_female").performClick()
        input("pay_account_date_of_birth", "1990-05-17")
        input("pay_account_street", "Hauptstraße 1")
        input("pay_account_zip_code", "10115")
        input("pay_account_city", "Berlin")
        // The save button may sit below the visible area, so it is scrolled to before the click.
        compose.onNodeWithText("pay_account_save").performScrollTo().performClick()
        // waitForIdle inside each round lets Compose settle before the fragment container is
        // checked for the add-PayPal screen, which the helper returns.
        return until {
            compose.waitForIdle()
            (started.last().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AddPaypalPaymentMethodFragment
        }
    }

    /**
     * Finds the field by its label among nodes that accept text input, so plain text with the same
     * words is not matched.
     */
    private fun input(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    private companion object {
        const val PHONE = "+491701234588"
    }
}
