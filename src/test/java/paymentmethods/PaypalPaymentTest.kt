/*
 * Drives the payments screens through Robolectric and Compose against a scripted backend to check
 * two PayPal failures. Each test first writes provider settings and a saved PayPal method into the
 * backend. Then startAt signs the user in and opens a screen, and each later step waits with until
 * for a node or a request before acting. The first test checks that a personal discount bought
 * with PayPal is not granted. The second checks that the backend's refusal of the PayPal client
 * token reaches the screen as text.
 */
package paymentmethods

import backend.PassengerBackendStandIn.Companion.FEATURES
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.destination.Destination
import app.destination.MviStore
import app.review.screen.PaymentsFragment
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.StartedAppTest
import purchases.startAt
import purchases.until
import purchases.ui.PurchasesFragment

@RunWith(RobolectricTestRunner::class)
class PaypalPaymentTest : StartedAppTest() {
    @Test
    fun aPaypalPaymentIsDeclinedByDefault() {
        // Each known feature maps to true only if it is payment or purchasable_personal_discounts,
        // so every other feature is off.
        backend.providerSettings["features"] = FEATURES.associateWith { it == "payment" || it == "purchasable_personal_discounts" }
        backend.providerSettings["psp"] = "selvatec"
        backend.providerSettings["personal_discount_payment_method_types"] = listOf("psp_provided")
        backend.providerSettings["selvatec_payment_method_types"] = listOf("paypal")
        backend.personalDiscountTypes += mapOf("id" to "month-pass", "code" to "MONTH", "description" to "Half price for a month",
            "price" to mapOf("amount" to 1990, "currency" to "EUR"), "expires_at" to "2030-12-31T00:00:00Z", "expiry_type" to "fixed")
        backend.addPaymentMethod(PHONE, "selvatec", mapOf("kind" to "paypal", "title" to "ada@example.com", "expiration" to null, "mandate_url" to null))
        startAt<PaymentsFragment>(backend, PHONE, MviStore, started)

        // runCatching turns a missing node into null, so until retries the click on each looper
        // round until the node shows; it throws after its 600 rounds.
        until { runCatching { compose.onNodeWithText("screenHintStyle").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("ada@example.com").assertExists() }.getOrNull() }
        compose.onNodeWithText("dropin_action").performClick()
        // The PayPal part asks the backend for its Braintree client token; Braintree is not to be had, so the payment fails.
        until { backend.requests.find { it.startsWith("POST /api/passenger/selvatec/paypal_client_token") } }
        until { runCatching { compose.onNodeWithText("snackbar_action_label").assertExists() }.getOrNull() }
        // The failed payment must leave no discount on record for this number.
        assertNull(backend.personalDiscounts[PHONE])
    }

    /** A failed purchase paid with PayPal whose client token the backend refuses: its reason shows (it crashed the app). */
    @Test
    fun aRefusedPaypalTokenTellsTheBackendsReason() {
        backend.providerSettings += mapOf("psp" to "selvatec", "ride_payment_method_types" to listOf("psp_provided"), "selvatec_payment_method_types" to listOf("paypal"))
        backend.addPaymentMethod(PHONE, "selvatec", mapOf("kind" to "paypal", "title" to "ada@example.com", "expiration" to null, "mandate_url" to null))
        backend.apiServiceRoutes.addPurchase(PHONE, "Unpaid ride", 900, state = "failed", claimable = false)
        startAt<PurchasesFragment>(backend, PHONE, Destination.Purchases, started)
        until { runCatching { compose.onNodeWithText("Unpaid ride").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("ada@example.com").assertExists() }.getOrNull() }
        // The refusal is registered only once the purchase and its PayPal account show, right
        // before the tap that asks for the token.
        backend.refusing["POST /api/passenger/selvatec/paypal_client_token"] = "No PayPal for this account"
        compose.onNodeWithText("pay").performClick()
        until { runCatching { compose.onNodeWithText("No PayPal for this account").assertExists() }.getOrNull() }
    }

    private companion object {
        const val PHONE = "+491701234568"
    }
}
