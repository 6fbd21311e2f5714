package usertickets

import purchases.StartedAppTest
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import app.destination.UserTickets
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import purchases.answeredWhileAway
import purchases.startAt
import purchases.until
import purchases.idleAWhile
import purchases.openPurchasePaidWith
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import auth.AuthFragment
import org.junit.Assert.assertFalse
import usertickets.ui.UserTicketsFragment

@RunWith(RobolectricTestRunner::class)
class UserTicketsTest : StartedAppTest() {
    private fun shows(text: String) = until { runCatching { compose.onNodeWithText(text).assertExists() }.getOrNull() }

    @Test
    fun theUsersVouchersAreListedAndOneIsRenewedOnlyOnceThePaymentLetsItThrough() {
        backend.providerSettings += mapOf("ticketing_payment_method_types" to listOf("psp_provided"), "stripe_payment_method_types" to listOf("card"))
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12-31", "mandate_url" to null))
        val id = backend.ticketing.addVoucher(PHONE, "Day pass", renewable = true)
        backend.ticketing.addVoucher(PHONE, "Old pass", state = "cancelled")
        // The active list asked for first and held by the backend: while it loads, the screen does not tell of no tickets.
        val list = java.util.concurrent.CountDownLatch(1)
        backend.held["GET /api/passenger/ticketing/vouchers"] = list
        startAt<UserTicketsFragment>(backend, PHONE, UserTickets, started)
        until { backend.held.isEmpty().takeIf { it } }
        compose.onNodeWithText("user_tickets_empty").assertDoesNotExist()
        list.countDown()

        shows("Day pass")
        compose.onNodeWithText("user_tickets_empty").assertDoesNotExist()
        compose.onNodeWithText("Old pass").assertDoesNotExist()
        shows("user_tickets_see_past")
        compose.onNodeWithText("user_tickets_see_past").performClick()
        shows("Old pass")

        val validity = { (backend.ticketing.voucher(PHONE, id)!!["validity"] as Map<*, *>)["until"] }
        val validUntil = validity()
        // Asked for as the app is left, and answered while away: the payment methods to renew with show on return.
        val shownBefore = ShadowDialog.getShownDialogs().size
        answeredWhileAway(backend, "GET /api/passenger/payment_methods", { started.single() }) { compose.onNodeWithText("activate_ticket").performClick() }
        shadowOf(until { ShadowDialog.getShownDialogs().drop(shownBefore).filterIsInstance<AlertDialog>().lastOrNull() }).clickOnItem(0)
        // Messages show one at a time: the progress message first, then the payment's answer.
        shows("renew_voucher_in_progress")
        compose.onNodeWithText("snackbar_action_label").performClick()
        shows("Payment declined")
        assertEquals(validUntil, validity())

        backend.acceptPayments = true
        compose.onNodeWithText("snackbar_action_label").performClick()
        renewWithTheFirstPaymentMethod()
        until { validity().takeIf { it != validUntil } }
        // The renewal is among the user's purchases at the voucher's price, paid with the card it was renewed with.
        val activity = started.single().get() as MainActivity
        compose.openPurchasePaidWith(activity, "Day pass", "Visa 4242")
        compose.onAllNodesWithText("€2.90").onFirst().assertExists()
    }

    /** The list loaded again while a voucher's renewal is answered: the voucher is not offered to renew a second time meanwhile. */
    @Test
    fun aVoucherBeingRenewedIsNotRenewedAgainFromTheListLoadedMeanwhile() {
        backend.providerSettings += mapOf("ticketing_payment_method_types" to listOf("psp_provided"), "stripe_payment_method_types" to listOf("card"))
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12-31", "mandate_url" to null))
        backend.acceptPayments = true
        val id = backend.ticketing.addVoucher(PHONE, "Day pass", renewable = true)
        startAt<UserTicketsFragment>(backend, PHONE, UserTickets, started)
        shows("Day pass")
        val renewal = java.util.concurrent.CountDownLatch(1)
        backend.held["POST /api/passenger/ticketing/vouchers/$id/renewal"] = renewal
        try {
            renewWithTheFirstPaymentMethod()
            until { backend.held.isEmpty().takeIf { it } }
            val loads = backend.requests.count { it == "GET /api/passenger/ticketing/vouchers" }
            compose.onNode(SemanticsMatcher("the refresh button") { SemanticsActions.OnClick in it.config &&
                SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config }).performClick()
            until { backend.requests.count { it == "GET /api/passenger/ticketing/vouchers" }.takeIf { it >= loads + 2 } }
            idleAWhile()
            val shown = ShadowDialog.getShownDialogs().size
            compose.onNodeWithText("activate_ticket").performClick()
            idleAWhile()
            assertEquals(shown, ShadowDialog.getShownDialogs().size)
        } finally {
            renewal.countDown()
        }
    }

    /** Vouchers that failed to load (the backend erring once) are loaded again with the top bar's refresh button. */
    @Test
    fun vouchersThatFailedToLoadAreLoadedAgainOnRefresh() {
        backend.failing += "GET /api/passenger/ticketing/vouchers"
        startAt<UserTicketsFragment>(backend, PHONE, UserTickets, started)
        shows("snackbar_action_label")
        backend.ticketing.addVoucher(PHONE, "Day pass")
        compose.onNode(SemanticsMatcher("the refresh button") { SemanticsActions.OnClick in it.config &&
            SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config }).performClick()
        shows("Day pass")
    }

    @Test
    fun aCancelledVoucherMovesToThePastOnes() {
        val id = backend.ticketing.addVoucher(PHONE, "Day pass")
        startAt<UserTicketsFragment>(backend, PHONE, UserTickets, started)

        shows("Day pass")
        // A voucher that can't be renewed offers no payment methods to renew it with.
        compose.onNodeWithText("activate_ticket").performClick()
        compose.onNodeWithText("show_invoice").performClick()
        until { ShadowDialog.getLatestDialog() as AlertDialog? }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        until { backend.ticketing.voucher(PHONE, id)!!["state"].takeIf { it == "cancelled" } }
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        shows("user_tickets_see_past")
        compose.onNodeWithText("show_invoice").assertDoesNotExist()
    }

    /** A user signed out elsewhere while a voucher's cancel is asked is led to the sign-in, the question gone with the tickets. */
    @Test
    fun signedOutElsewhereWhileTheCancelIsAskedLeadsToTheSignInWithoutIt() {
        backend.ticketing.addVoucher(PHONE, "Day pass")
        backend.ticketing.addVoucher(PHONE, "Week pass", state = "initiated")
        startAt<UserTicketsFragment>(backend, PHONE, UserTickets, started)
        shows("Day pass")
        compose.onNodeWithText("activate_ticket").performClick()
        compose.onNodeWithText("show_invoice").performClick()
        val question = until { (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing } }
        // The initiated voucher's next fetch is refused (401).
        backend.revokeTokens(PHONE)
        until { (started.single().get() as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AuthFragment }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(question.isShowing)
    }

    /** A voucher cancelled elsewhere between the active and the past list's answers of a reload is in both: listed once, as past (a screen tall enough for all). */
    @Test
    @Config(qualifiers = "h1000dp")
    fun aVoucherCancelledBetweenTheListsAnswersIsListedOnce() {
        val initiated = backend.ticketing.addVoucher(PHONE, "Day pass", state = "initiated")
        val id = backend.ticketing.addVoucher(PHONE, "Week pass")
        backend.ticketing.addVoucher(PHONE, "Old pass", state = "cancelled")
        startAt<UserTicketsFragment>(backend, PHONE, UserTickets, started)
        until { backend.requests.count { it == "GET /api/passenger/ticketing/vouchers" }.takeIf { it == 4 } }
        shows("user_tickets_see_past")
        compose.onNodeWithText("user_tickets_see_past").performClick()
        shows("Old pass")
        // The initiated voucher issued, the list loads again: the active vouchers, then the past ones.
        val active = java.util.concurrent.CountDownLatch(1)
        val past = java.util.concurrent.CountDownLatch(1)
        backend.held["GET /api/passenger/ticketing/vouchers"] = active
        (backend.ticketing.voucher(PHONE, initiated) as MutableMap<String, Any?>)["state"] = "issued"
        until { backend.held.isEmpty().takeIf { it } }
        backend.held["GET /api/passenger/ticketing/vouchers"] = past
        active.countDown()
        until { backend.held.isEmpty().takeIf { it } }
        (backend.ticketing.voucher(PHONE, id) as MutableMap<String, Any?>)["state"] = "cancelled"
        past.countDown()
        until { compose.onAllNodesWithText("show_invoice").fetchSemanticsNodes().size.takeIf { it == 1 } }
        assertEquals(1, compose.onAllNodesWithText("Week pass").fetchSemanticsNodes().size)
    }

    @Test
    fun anInitiatedVoucherReloadsTheListOnlyWhenItChanges() {
        val id = backend.ticketing.addVoucher(PHONE, "Day pass", state = "initiated")
        startAt<UserTicketsFragment>(backend, PHONE, UserTickets, started)

        shows("Day pass")
        // The voucher is fetched again every 5 s; unchanged, it leaves the list as loaded (both lists, then once more as its watch starts).
        until { backend.requests.count { it == "GET /api/passenger/ticketing/vouchers/$id" }.takeIf { it >= 3 } }
        assertEquals(4, backend.requests.count { it == "GET /api/passenger/ticketing/vouchers" })
    }

    @Test
    fun aWebTicketShowsItsPageAndAnotherOneOpenedAfterItShowsItsOwn() {
        backend.ticketing.addVoucher(PHONE, "Day pass", url = "https://tickets.example/day")
        backend.ticketing.addVoucher(PHONE, "Week pass", url = "https://tickets.example/week")
        val screen = startAt<UserTicketsFragment>(backend, PHONE, UserTickets, started)
        val activity = started.single().get() as MainActivity
        val window = activity.window.decorView

        shows("Day pass")
        compose.onNodeWithText("Day pass").performClick()
        until { shownPage(window)?.takeIf { it == "https://tickets.example/day" } }
        // Back closes the ticket, on the tickets screen; the next ticket opened shows its own page.
        activity.onBackPressedDispatcher.onBackPressed()
        until { compose.runOnIdle { webViews(window) }.isEmpty().takeIf { it } }
        assertEquals(screen, activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer))
        compose.onNodeWithText("Week pass").performClick()
        until { shownPage(window)?.takeIf { it == "https://tickets.example/week" } }
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The page of the one web view shown in [window], if one is, once the screen has drawn its latest state. */
    private fun shownPage(window: View) = compose.runOnIdle { webViews(window) }.singleOrNull()?.takeIf { it.isShown }?.let { shadowOf(it).lastLoadedUrl }

    private fun renewWithTheFirstPaymentMethod() {
        val shown = ShadowDialog.getShownDialogs().size
        compose.onNodeWithText("activate_ticket").performClick()
        shadowOf(until { ShadowDialog.getShownDialogs().drop(shown).filterIsInstance<AlertDialog>().lastOrNull() }).clickOnItem(0)
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
