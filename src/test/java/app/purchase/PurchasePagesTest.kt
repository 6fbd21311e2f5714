/*
 * Checks that PurchaseStore lists failed purchases first and then the backend's pages until the
 * backend marks the last page. Four purchases with a page size of 2 make two pages. The flow
 * source that streams settling purchases emits nothing, so the listed states come only from the
 * loaded pages.
 */
package app.purchase

import app.api2.ClientConfig
import app.api2.ServiceModule
import app.purchases.PurchaseStore
import backend.PassengerBackendStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import network.noOp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchase.Purchase
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PurchasePagesTest {
    private val backend = PassengerBackendStandIn()

    @After
    fun tearDown() = backend.close()

    @Test
    fun failedPurchasesComeFirstThenTheBackendsPagesUntilItSaysTheLast() = runBlocking {
        val phone = "+491701234567"
        val token = backend.issueToken(phone)
        val service = ServiceModule().createService(
            backend.baseUrl, ClientConfig(backend.baseUrl, "passenger-app", "secret", "1.0").buildHeaders(Locale.GERMANY),
            emptySet(), { token }, noOp,
        )
        // A page size of 2 splits the four purchases into exactly two pages.
        backend.apiServiceRoutes.purchasesPageSize = 2
        backend.apiServiceRoutes.addPurchase(phone, "Ride 1", 250, state = "failed", claimable = false)
        backend.apiServiceRoutes.addPurchase(phone, "Ride 2", 300, state = "pending")
        backend.apiServiceRoutes.addPurchase(phone, "Credits", 1000)
        backend.apiServiceRoutes.addPurchase(phone, "Ride 3", 400, state = "cancelled")
        val settling = object : PurchaseFlowSource {
            override suspend fun streamPurchases(ids: List<String>) = emptyFlow<List<Purchase>>()
        }
        // With a Dispatchers.Unconfined scope, launched work runs in the calling thread until it
        // first suspends.
        val store = PurchaseStore(PagedPurchaseLoader(service), PurchaseHistoryLoader(service), settling, CoroutineScope(Dispatchers.Unconfined))

        // Three calls are made but only three requests are expected, so the call after the last
        // page sends nothing.
        repeat(3) { store.fetchNextPage() }

        val purchases = store.purchasesFlow().first()
        // The failed and cancelled purchases come first, then Credits, then Ride 2, which is not
        // the order they were added.
        assertEquals(listOf("Ride 1", "Ride 3", "Credits", "Ride 2"), purchases.map { it.title })
        assertEquals(
            listOf(Purchase.PurchaseState.FAILED, Purchase.PurchaseState.CANCELLED, Purchase.PurchaseState.SUCCEEDED, Purchase.PurchaseState.PENDING),
            purchases.map { it.state },
        )
        // The failed purchases once, then two pages; nothing after the last.
        assertEquals(3, backend.requests.count { it == "GET /api/passenger/purchases" })
    }
}
