/*
 * Drives the payments overview with a stored card. It covers the service credits balance and its
 * section, deleting a method, the method types offered to add, and redeeming a service credit code
 * through the promo dialog. openOverviewWithACard turns payment on and service credits on unless
 * told otherwise, offers card as the only addable type and stores one card. It then waits until
 * that card shows.
 */
package paymentmethods

import backend.PassengerBackendStandIn.Companion.FEATURES
import purchases.StartedAppTest
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.destination.MviStore
import app.review.screen.PaymentsFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.answeredWhileAway
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class PaymentsOverviewTest : StartedAppTest() {
    @Test
    fun overviewListsTheUsersPaymentMethodsAndCreditsBalance() {
        // The balance 1250 shows as €12.50, so it counts hundredths.
        backend.apiServiceRoutes.balances[PHONE] = 1250
        backend.providerSettings["service_credit_payment_method_types"] = listOf("service_credits")
        openOverviewWithACard()
        until { runCatching { compose.onNodeWithText("€12.50").assertExists() }.getOrNull() }
    }

    @Test
    fun anOperatorWithServiceCreditsOffShowsNoCreditsSection() {
        backend.apiServiceRoutes.balances[PHONE] = 1250
        backend.providerSettings["service_credit_payment_method_types"] = listOf("service_credits")
        // The credit method types are set but the feature is off, and the feature decides.
        openOverviewWithACard(serviceCredits = false)
        // The methods are in: no credits section with its balance or its button came with them.
        compose.onNodeWithText("screenLabelStyle").assertDoesNotExist()
        compose.onNodeWithText("€12.50").assertDoesNotExist()
    }

    @Test
    fun aDeletedMethodLeavesTheList() {
        openOverviewWithACard()
        // Clicks the clickable node beside the card's title; the unmerged tree is needed to see
        // the title as a sibling.
        compose.onNode(hasClickAction() and hasAnySibling(hasText("Visa 4242")), useUnmergedTree = true).performClick()
        until { runCatching { compose.onNodeWithText("payment_method_delete_confirm").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("Visa 4242").assertDoesNotExist() }.getOrNull() }
        // A delete of some payment method reached the backend; the id in its path is not checked.
        assert(backend.requests.any { it.startsWith("DELETE /api/passenger/payment_methods/") })
    }

    @Test
    fun aStripeProviderOffersOnlyItsMethodsToAdd() {
        openOverviewWithACard()
        // Opens the choice of methods to add, whose entry screenDividerStyle must show.
        compose.onNodeWithText("screenFooterStyle").performClick()
        until { runCatching { compose.onNodeWithText("screenDividerStyle").assertExists() }.getOrNull() }
        // SEPA is a Stripe method this provider does not list; PayPal is offered through SelvaTec only.
        compose.onNodeWithText("screenRatingStyle").assertDoesNotExist()
        compose.onNodeWithText("screenBadgeStyle").assertDoesNotExist()
    }

    @Test
    fun aServiceCreditCodeIsRedeemedInThePromoDialogOneOfTheWrongLengthRefusedFirst() {
        // Service credit codes go to the backend in groups of four.
        backend.apiServiceRoutes.promoCodes += "WELC-OMEW-ELCO-ME12"
        backend.providerSettings["service_credit_payment_method_types"] = listOf("service_credits")
        openOverviewWithACard()
        // The credits section's button opens its options: redeeming a code comes first.
        until { runCatching { compose.onNodeWithText("screenLabelStyle").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("screenOptionStyle").performClick() }.getOrNull() }
        // "WELCOME" has 7 characters, not the 16 the code needs, so the dialog refuses it with the
        // length 16 in its error.
        until { runCatching { compose.onNodeWithText("Service Credits").performTextInput("WELCOME") }.getOrNull() }
        compose.onNodeWithText("personal_discount_promo_redeem").performClick()
        until { runCatching { compose.onNodeWithText("promo_code_wrong_length 16").assertExists() }.getOrNull() }
        // The length check runs in the app, so nothing was sent.
        assert("POST /api/passenger/redeemed_promo_codes" !in backend.requests)

        // "WELCOMEWELCOME12" has 16 characters and matches the stored code once split into groups
        // of four.
        compose.onNodeWithText("Service Credits").performTextReplacement("WELCOMEWELCOME12")
        // The code mended, its error goes.
        until { runCatching { compose.onNodeWithText("promo_code_wrong_length 16").assertDoesNotExist() }.getOrNull() }
        backend.apiServiceRoutes.balances[PHONE] = 1000 // what the code grants
        // Redeemed (answered while the app was left), the dialog closes and the overview shows the new balance on return.
        answeredWhileAway(backend, "POST /api/passenger/redeemed_promo_codes", { started.single() }) { compose.onNodeWithText("personal_discount_promo_redeem").performClick() }
        until { runCatching { compose.onNodeWithText("personal_discount_promo_redeem").assertDoesNotExist() }.getOrNull() }
        assert("POST /api/passenger/redeemed_promo_codes" in backend.requests)
        // The 1000 set on the backend before redeeming shows as €10.00.
        until { runCatching { compose.onNodeWithText("€10.00").assertExists() }.getOrNull() }

        // With the backend out of reach, no code was refused: the error says the connection failed.
        until { runCatching { compose.onNodeWithText("screenLabelStyle").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("screenOptionStyle").performClick() }.getOrNull() }
        // Closing the backend makes the next redeem fail to connect.
        backend.close()
        // This is a 16-character code, so the length check passes and the request is attempted.
        until { runCatching { compose.onNodeWithText("Service Credits").performTextInput("AUTUMNAUTUMNAUTU") }.getOrNull() }
        compose.onNodeWithText("personal_discount_promo_redeem").performClick()
        until { runCatching { compose.onNodeWithText("error_connectivity").assertExists() }.getOrNull() }
    }

    private fun openOverviewWithACard(serviceCredits: Boolean = true) {
        backend.providerSettings["features"] = FEATURES.associateWith { it == "payment" || (serviceCredits && it == "service_credits") }
        backend.providerSettings["ride_payment_method_types"] = listOf("psp_provided")
        backend.providerSettings["stripe_payment_method_types"] = listOf("card")
        // The card is stored with the stripe provider, matching stripe_payment_method_types.
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12-31", "mandate_url" to null))
        startAt<PaymentsFragment>(backend, PHONE, MviStore, started)
        // Every test starts only once the stored card is listed.
        until { runCatching { compose.onNodeWithText("Visa 4242").assertExists() }.getOrNull() }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
