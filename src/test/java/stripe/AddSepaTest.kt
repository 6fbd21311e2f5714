package stripe

import backend.PassengerBackendStandIn.Companion.FEATURES
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.destination.MviStore
import app.review.screen.PaymentsFragment
import androidx.fragment.app.FragmentActivity
import com.dormeria.passenger.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.StartedAppTest
import purchases.startAt
import purchases.until
import purchases.answeredWhileAway

@RunWith(RobolectricTestRunner::class)
class AddSepaTest : StartedAppTest() {
    /**
     * confirms outlives the test that set it, so resetting it here lets
     * aDeclinedSetupShowsTheErrorAndAddsNothing, which never sets it, count on a declining setup
     * whatever ran before.
     */
    @After
    fun declineAgain() {
        StripeSetupStandIn.confirms = false
    }

    @Test
    fun aSepaAccountAddedThroughTheFormIsListed() {
        StripeSetupStandIn.confirms = true
        backend.acceptPayments = true
        // The app left while the account is saved: back in it, the form goes back to the overview, which lists the account.
        answeredWhileAway(backend, "POST /api/passenger/payment_methods", { started.last() }) { submitSepaForm() }
        // until polls until the cast gives non-null: the overview is a PaymentsFragment back in
        // the main container.
        until { (started.last().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? PaymentsFragment }
        // The listed account shows only the last four digits of the default IBAN, which ends in
        // 3000.
        until { runCatching { compose.onNodeWithText("•••• 3000").assertExists() }.getOrNull() }
    }

    @Test
    fun aDeclinedSetupShowsTheErrorAndAddsNothing() {
        // confirms is still false here, as declineAgain left it, so the setup is declined.
        submitSepaForm()
        until { runCatching { compose.onNodeWithText("error_unknown").assertExists() }.getOrNull() }
        // A declined setup never gets as far as asking the backend to save a payment method.
        assert(backend.requests.none { it == "POST /api/passenger/payment_methods" })
    }

    @Test
    fun aMalformedIbanIsRefusedWithItsMessage() {
        StripeSetupStandIn.confirms = true
        backend.acceptPayments = true
        submitSepaForm("de89370400440532013001")
        until { runCatching { compose.onNodeWithText("sepa_error_invalid_iban").assertExists() }.getOrNull() }
        assert(backend.requests.none { it == "POST /api/passenger/payment_methods" })
    }

    @Test
    fun anOwnersShortNameOrMalformedEmailIsRefusedWithItsMessage() {
        StripeSetupStandIn.confirms = true
        backend.acceptPayments = true
        // The two-letter name is the only bad field here, so its message is the one expected.
        submitSepaForm(name = "Al")
        until { runCatching { compose.onNodeWithText("sepa_error_invalid_owner_name").assertExists() }.getOrNull() }
        compose.mainClock.advanceTimeBy(5000) // the message's snackbar goes
        // Each field is found by its label and its set-text action; it is cleared first so the new
        // value replaces the old one instead of joining it.
        compose.onNode(hasSetTextAction() and hasText("add_sepa_name")).apply { performTextClearance(); performTextInput("Erika Mustermann") }
        // The name is now valid, so the email, which lacks an '@', is the field refused.
        compose.onNode(hasSetTextAction() and hasText("add_sepa_email")).apply { performTextClearance(); performTextInput("erika.example.com") }
        compose.onNodeWithText("add_sepa_submit").performClick()
        until { runCatching { compose.onNodeWithText("sepa_error_invalid_email").assertExists() }.getOrNull() }
        assert(backend.requests.none { it == "POST /api/passenger/payment_methods" })
    }

    /**
     * The defaults fill a form that passes every check; a test overrides one argument to see that
     * field refused.
     */
    private fun submitSepaForm(iban: String = "de89370400440532013000", name: String = "Erika Mustermann") {
        // associateWith maps every feature name to true only for "payment", and to false for all
        // the others.
        backend.providerSettings["features"] = FEATURES.associateWith { it == "payment" }
        backend.providerSettings["ride_payment_method_types"] = listOf("psp_provided")
        backend.providerSettings["stripe_payment_method_types"] = listOf("sepa_debit")
        startAt<PaymentsFragment>(backend, PHONE, MviStore, started)
        // Each click is retried until its node exists; the two clicks lead from the overview into
        // the form.
        until { runCatching { compose.onNodeWithText("screenFooterStyle").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("screenRatingStyle").performClick() }.getOrNull() }
        until { runCatching { compose.onNode(hasSetTextAction() and hasText("add_sepa_name")).performTextInput(name) }.getOrNull() }
        compose.onNode(hasSetTextAction() and hasText("add_sepa_email")).performTextInput("erika@example.com")
        // typed key by key, as on a keyboard: the field groups it by four as typed, each key where it was typed
        iban.forEach { compose.onNode(hasSetTextAction() and hasText("add_sepa_iban")).performTextInput(it.toString()) }
        // The field is expected to show the IBAN upper-cased in groups of four, e.g.
        // de89370400440532013000 becomes "DE89 3704 0044 0532 0130 00".
        compose.onNode(hasSetTextAction() and hasText(iban.uppercase().chunked(4).joinToString(" "))).assertExists()
        compose.onNodeWithText("add_sepa_submit").performClick()
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
