package app.tipping

import purchases.StartedAppTest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import app.bootstrap2.SessionManager
import app.bootstrap2.SessionProvider
import app.destination.Status
import app.destination.Tipping
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import payment.Money
import pricing.TipPriceState
import product.SelectedProduct
import purchases.pointAppAt
import purchases.signIn
import purchases.startAt
import purchases.startPastPriming
import app.res.RideStatusFragment
import purchases.until
import purchases.openPurchasePaidWith
import purchases.answeredWhileAway

@RunWith(RobolectricTestRunner::class)
class TippingDialogTest : StartedAppTest() {
    @Test
    fun aDeclinedTipShowsTheErrorAndATipThePaymentLetsThroughIsKeptWithTheRide() {
        val rideId = openTipping()
        until { runCatching { compose.onNodeWithText("€2.00").assertExists() }.getOrNull() }
        // the custom tip's line names the product's least tip
        compose.onNodeWithText("stringDoor €1.00").assertExists()
        compose.onNodeWithText("€2.00").performClick()
        until { runCatching { compose.onNodeWithText("Visa 4242").assertExists() }.getOrNull() }
        compose.onNodeWithText("stringFare").performClick()
        until { findText(started[0].get().window.decorView, "Payment declined") }
        assertNull(backend.ride(rideId)["tip"])

        backend.acceptPayments = true
        // The app left while the tip is answered: back in it, the tip paid closes the dialog.
        answeredWhileAway(backend, "POST /api/passenger/rides/$rideId/tips", { started[0] }) { compose.onNodeWithText("stringFare").performClick() }
        @Suppress("UNCHECKED_CAST")
        val tip = until { backend.ride(rideId)["tip"] as Map<String, Any?>? }
        assertEquals(200.0, tip["amount"])
        // The tip is among the user's purchases at its amount, paid with the card it was paid with.
        val activity = started[0].get() as MainActivity
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer).takeIf { it !is TippingDialog } }
        compose.openPurchasePaidWith(activity, "Tip", "Visa 4242")
        compose.onAllNodesWithText("€2.00").onFirst().assertExists()
        // It is the ride's tip: its details open the ride's status.
        compose.onNodeWithText("details").performClick()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)?.takeIf { it is RideStatusFragment && it.tag == Status(rideId, true).toString() } }
    }

    /** In German the sign comes after the amount ("2,50 €"): the delete key at the end of a custom tip takes its last digit. */
    @Test
    @Config(qualifiers = "de-rDE")
    fun aCustomTipTypedInGermanIsCorrectedByDeletingAtItsEnd() {
        openTipping()
        val field = compose.onNode(hasSetTextAction())
        // typed as cents, the amount shown as typed so far (the sign after a no-break space)
        for ((key, shown) in listOf("2" to "0,02\u00a0€", "5" to "0,25\u00a0€", "0" to "2,50\u00a0€")) {
            until { runCatching { field.performTextInput(key) }.getOrNull() }
            until { runCatching { field.assert(hasText(shown)) }.getOrNull() }
        }
        field.performTextReplacement("2,50\u00a0")
        until { runCatching { field.assert(hasText("0,25\u00a0€")) }.getOrNull() }
    }

    /** Started on a ride's status (no product picked in this process), the ride once dropped off is tipped in its product. */
    @Test
    fun aRideTheAppStartedOnIsTippedInItsProduct() {
        backend.products.add("Mitte", listOf(listOf(13.3, 52.4), listOf(13.5, 52.4), listOf(13.5, 52.6), listOf(13.3, 52.4)))
        backend.products.products[0] = backend.products.products[0] +
            ("tipping" to mapOf("currency" to "EUR", "min_amount" to 300, "max_amount" to 2000, "suggestions" to listOf(300, 400, 600)))
        val place = mapOf("lat" to 52.5, "lng" to 13.4, "display_times" to emptyList<String>())
        val rideId = backend.bookings.addRide(PHONE, "picked_up", "Mitte", place, place)
        val activity = startPastPriming<RideStatusFragment>(backend, PHONE, started).requireActivity() as MainActivity
        backend.moveRide(rideId, "dropped_off")
        until { compose.onAllNodesWithText("ride_status_done").fetchSemanticsNodes().singleOrNull() }
        activity.mapHost.navigate(Tipping(rideId))
        until { runCatching { compose.onNodeWithText("€4.00").assertExists() }.getOrNull() }
    }

    /** Opens the tipping dialog for a dropped-off ride of a product with tips from 1.00 to 20.00 (suggested 1, 2 and 5), the user's card stored; returns the ride's id. */
    private fun openTipping(): String {
        backend.products.add("city", listOf(listOf(13.0, 52.0), listOf(14.0, 52.0), listOf(14.0, 53.0), listOf(13.0, 52.0)))
        backend.products.products[0] = backend.products.products[0] +
            ("tipping" to mapOf("currency" to "EUR", "min_amount" to 100, "max_amount" to 2000, "suggestions" to listOf(100, 200, 500)))
        backend.providerSettings += mapOf("tip_payment_method_types" to listOf("psp_provided"), "stripe_payment_method_types" to listOf("card"))
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12-31", "mandate_url" to null))
        val rideId = backend.addRide(PHONE, "dropped_off")
        // The product the passenger rides with, as picking it in ride creation keeps it (before the dialog reads it).
        pointAppAt(backend)
        signIn(backend, PHONE)
        SelectedProduct.save(runBlocking {
            (SessionProvider.instance.getSessionManager().fetchBootstrap() as SessionManager.BootstrapResult.Success).bootstrap.products.first()
        })
        startAt<TippingDialog>(backend, PHONE, Tipping(rideId), started)
        return rideId
    }

    @Test
    fun aCustomTipMustLieWithinTheProductsBounds() {
        val state = TippingRangeKt.toTipState(TipPriceState(Money(100, "EUR"), Money(500, "EUR"), Money(100, "EUR"), Money(200, "EUR"), Money(300, "EUR")))
        assertEquals(Money(100, "EUR"), TippingRangeKt.selectTip(state, 50)?.money)
        assertEquals(Money(500, "EUR"), TippingRangeKt.selectTip(state, 600)?.money)
        assertNull(TippingRangeKt.selectTip(state, 500))
        assertEquals(listOf(false, true, true, false), listOf(50, 100, 500, 501).map { TippingRangeKt.isTipValid(state.copy(customTipAmount = Money(it, "EUR"))) })
    }

    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
