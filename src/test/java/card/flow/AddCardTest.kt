package card.flow

import backend.PassengerBackendStandIn.Companion.FEATURES
import android.app.Activity
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.allViews
import androidx.fragment.app.FragmentActivity
import com.dormeria.passenger.R
import app.destination.MviStore
import app.review.screen.PaymentsFragment
import com.stripe.android.view.CardMultilineWidget
import android.os.Looper
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.StartedAppTest
import purchases.startAt
import purchases.until
import purchases.answeredWhileAway
import stripe.StripeSetupStandIn

@RunWith(RobolectricTestRunner::class)
class AddCardTest : StartedAppTest() {
    @After
    fun declineAgain() {
        StripeSetupStandIn.confirms = false
    }

    @Test
    fun aCardAddedThroughTheFormIsListed() {
        StripeSetupStandIn.confirms = true
        backend.acceptPayments = true
        backend.providerSettings["features"] = FEATURES.associateWith { it == "payment" }
        backend.providerSettings["ride_payment_method_types"] = listOf("psp_provided")
        backend.providerSettings["stripe_payment_method_types"] = listOf("card")
        startAt<PaymentsFragment>(backend, PHONE, MviStore, started)
        until { runCatching { compose.onNodeWithText("screenFooterStyle").performClick() }.getOrNull() }
        // The add-card choice is clicked until the card flow asks for its setup intent (a click while the sheet still moves is lost).
        until {
            runCatching { compose.onNodeWithText("screenDividerStyle").performClick() }
            backend.requests.find { it == "POST /api/passenger/payment_methods/setup_intent" }
        }
        // The widget comes with the form's next frame, which Compose's test clock draws only while the test waits on Compose.
        val card = until { compose.waitForIdle(); (started.last().get() as Activity).window.decorView.allViews.filterIsInstance<CardMultilineWidget>().firstOrNull() }
        // A malformed number (its check digit wrong) is refused in the form: nothing reaches the backend.
        card.setCardNumber("4242424242424241")
        card.setExpiryDate(12, 2040)
        card.setCvcCode("123")
        until { runCatching { compose.onNodeWithText("add_card_submit").assertIsEnabled().performClick() }.getOrNull() }
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertFalse("POST /api/passenger/payment_methods" in backend.requests)
        card.setCardNumber("4242424242424242")
        // The app left while the card is saved: back in it, the screen goes back to the overview, which lists the card.
        answeredWhileAway(backend, "POST /api/passenger/payment_methods", { started.last() }) {
            until { runCatching { compose.onNodeWithText("add_card_submit").assertIsEnabled().performClick() }.getOrNull() }
        }
        until { (started.last().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? PaymentsFragment }
        until { runCatching { compose.onNodeWithText("•••• 4242").assertExists() }.getOrNull() }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
