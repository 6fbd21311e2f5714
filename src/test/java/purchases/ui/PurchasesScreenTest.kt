package purchases.ui

import purchases.StartedAppTest
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.swipeDown
import androidx.fragment.app.Fragment
import app.destination.Destination
import app.navigation2.hasCheckedFailedPaymentsPriming
import app.ride.creation.RideCreationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.startAt
import purchases.startPastPriming
import purchases.contrastOn
import purchases.until
import purchases.idleAWhile
import theme.AppColors

@RunWith(RobolectricTestRunner::class)
class PurchasesScreenTest : StartedAppTest() {
    @Test
    fun purchasesAreListedPageByPageWithTheFailedOnesFirst() {
        backend.apiServiceRoutes.purchasesPageSize = 2
        listOf("Oldest ride", "Middle ride", "Newest ride").forEach { backend.apiServiceRoutes.addPurchase(PHONE, it, 1200) }
        backend.apiServiceRoutes.addPurchase(PHONE, "Unpaid ride", 900, state = "failed", claimable = false)
        startAt<PurchasesFragment>(backend, PHONE, Destination.Purchases, started)
        until { runCatching { compose.onNodeWithText("Newest ride").assertExists() }.getOrNull() }
        compose.onNodeWithText("Unpaid ride").assertExists()
        compose.onNodeWithText("PURCHASES_HEADER_CRITICAL").assertExists()
        // Each price is readable on its row: the failed ones on the surface, the others on the background.
        assertTrue(compose.onNodeWithText("€9.00", useUnmergedTree = true).fetchSemanticsNode().contrastOn(AppColors(isDark = false).surface) >= 4.5f)
        assertTrue(compose.onAllNodesWithText("€12.00", useUnmergedTree = true)[0].fetchSemanticsNode().contrastOn(AppColors(isDark = false).background) >= 4.5f)
        // The oldest purchase is on the second page, loaded once the end of the first one shows.
        val list = compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Newest ride")))
        until { runCatching { list.performScrollToNode(hasText("Oldest ride")) }.getOrNull() }
        // Pulled while the backend is out of reach, the emptied list says why; pulled again once it answers, it lists them again.
        val purchases = compose.onNode(hasScrollToIndexAction() and !hasAnyDescendant(hasText("drawer_settings")))
        backend.close()
        purchases.performScrollToIndex(0).performTouchInput { swipeDown() }
        until { runCatching { compose.onNodeWithText("error_connectivity").assertExists() }.getOrNull() }
        backend.reopen()
        purchases.performTouchInput { swipeDown() }
        until { runCatching { compose.onNodeWithText("Newest ride").assertExists() }.getOrNull() }
    }

    /** Pages that all fit on the screen, whose end so shows at once, are loaded one after the other up to the last. */
    @Test
    fun pagesThatFitOnTheScreenAreLoadedUpToTheLast() {
        backend.apiServiceRoutes.purchasesPageSize = 1
        listOf("Oldest ride", "Middle ride", "Newest ride").forEach { backend.apiServiceRoutes.addPurchase(PHONE, it, 1200) }
        startAt<PurchasesFragment>(backend, PHONE, Destination.Purchases, started)
        until { runCatching { compose.onNodeWithText("Oldest ride").assertExists() }.getOrNull() }
    }

    /** The list's end shown again (scrolled up and back down) while its next page loads: the page after that one still comes, none is skipped. */
    @Test
    fun theEndShownAgainWhileThePageLoadsSkipsNoPage() {
        backend.apiServiceRoutes.purchasesPageSize = 10
        (1..40).forEach { backend.apiServiceRoutes.addPurchase(PHONE, "Ride $it", 1200) }
        startAt<PurchasesFragment>(backend, PHONE, Destination.Purchases, started)
        until { runCatching { compose.onNodeWithText("Ride 40").assertExists() }.getOrNull() }
        // The failed purchases, then the first two pages (the second asked for as the first is listed).
        until { backend.requests.count { it == "GET /api/passenger/purchases" }.takeIf { it >= 3 } }
        val nextPage = java.util.concurrent.CountDownLatch(1)
        backend.held["GET /api/passenger/purchases"] = nextPage
        val list = compose.onNode(hasScrollToIndexAction() and !hasAnyDescendant(hasText("drawer_settings")))
        try {
            // The list's end asks for the third page, which the backend holds; scrolled up and down to the end again, it asks again.
            until { runCatching { list.performScrollToNode(hasText("Ride 21")) }.getOrNull() }
            until { backend.held.isEmpty().takeIf { it } }
            list.performScrollToIndex(0)
            list.performScrollToNode(hasText("Ride 21"))
            until { backend.requests.count { it == "GET /api/passenger/purchases" }.takeIf { it >= 4 } }
            idleAWhile()
        } finally {
            // The held answer comes last (and is never left held).
            nextPage.countDown()
        }
        idleAWhile()
        // The fourth and last page follows the third.
        until { runCatching { list.performScrollToNode(hasText("Ride 11")); list.performScrollToNode(hasText("Ride 1")) }.getOrNull() }
    }

    @Test
    fun aFailedPurchaseIsPaidFromItsDetailsOnceThePaymentGoesThrough() {
        backend.providerSettings += mapOf("ride_payment_method_types" to listOf("psp_provided"), "stripe_payment_method_types" to listOf("card"))
        backend.addPaymentMethod(PHONE, "stripe", mapOf("kind" to "credit_card", "title" to "Visa 4242", "expiration" to "2030-12-31", "mandate_url" to null))
        backend.apiServiceRoutes.addPurchase(PHONE, "Unpaid ride", 900, state = "failed", claimable = false)
        backend.failedPayments[PHONE] = mutableListOf(mapOf("amount" to 900, "currency" to "EUR"))
        startAt<PurchasesFragment>(backend, PHONE, Destination.Purchases, started)
        until { runCatching { compose.onNodeWithText("Unpaid ride").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("Visa 4242").assertExists() }.getOrNull() }
        // The details' header names the purchase's date and time.
        compose.onNodeWithText("details_date_time ", substring = true).assertExists()
        compose.onNodeWithText("pay").performClick()
        until { runCatching { compose.onNodeWithText("Payment declined").assertExists() }.getOrNull() }

        compose.onNodeWithText("snackbar_action_label").performClick()
        backend.acceptPayments = true
        compose.onNodeWithText("pay").performClick()
        // Paid, the purchase is no longer a failed one: the list's critical section goes, and its details name the card it was paid with.
        until { runCatching { compose.onNodeWithText("PURCHASES_HEADER_CRITICAL").assertDoesNotExist() }.getOrNull() }
        compose.onNodeWithText("Unpaid ride").performClick()
        until { runCatching { compose.onNodeWithText("Visa 4242").assertExists() }.getOrNull() }

        // The app run again: the amount paid is owed no more, so its start tells of no failed payment.
        started.removeLast().pause().stop().destroy()
        hasCheckedFailedPaymentsPriming = false
        assertTrue(startPastPriming<Fragment>(backend, PHONE, started) is RideCreationFragment)
    }

    @Test
    fun aPurchasesReceiptsAreNumberedAndTheOnePickedIsCopied() {
        backend.apiServiceRoutes.addPurchase(PHONE, "Ride", 1200, receipts = listOf("https://r.example/1", "https://r.example/2"))
        startAt<PurchasesFragment>(backend, PHONE, Destination.Purchases, started)
        until { runCatching { compose.onNodeWithText("Ride").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("receipts 2").performClick() }.getOrNull() }
        assertEquals("receipt_link_url https://r.example/2", ShadowToast.getTextOfLatestToast())
    }

    /** A purchase of 12.00 whose payment is still pending (nothing charged yet) is not told free in its details. */
    @Test
    fun aPendingPurchaseIsNotToldFree() {
        backend.apiServiceRoutes.addPurchase(PHONE, "Pending ride", 1200, state = "pending")
        startAt<PurchasesFragment>(backend, PHONE, Destination.Purchases, started)
        until { runCatching { compose.onNodeWithText("Pending ride").performClick() }.getOrNull() }
        until { runCatching { compose.onNodeWithText("details_date_time ", substring = true).assertExists() }.getOrNull() }
        compose.onNodeWithText("ga_trip_payment_details_free").assertDoesNotExist()
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
