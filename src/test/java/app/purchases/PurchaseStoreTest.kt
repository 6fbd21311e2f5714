package app.purchases

import app.network.status.NetworkStatus
import app.purchase.PagedPurchaseApi
import app.purchase.PurchaseFlowSource
import app.purchase.PurchaseHistoryApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Test
import payment.Money
import purchase.Purchase
import result.Result2

class PurchaseStoreTest {
    private fun purchase(id: String, state: Purchase.PurchaseState = Purchase.PurchaseState.SUCCEEDED) =
        Purchase(id, null, null, null, Money(100, "EUR"), state, Instant.fromEpochSeconds(0), emptyList(), null, emptyList())

    @Test
    fun failedPurchasesComeFirstThenPagesUntilTheLastOne() = runBlocking {
        val requestedPages = mutableListOf<Int>()
        val pages = object : PagedPurchaseApi {
            override suspend fun fetchPurchasePage(page: Int): Result2<PagedPurchaseApi.PurchasesForPage, NetworkStatus> {
                requestedPages += page
                // The failed purchase is listed again on the first page; the store keeps it once.
                val listed = if (page == 1) listOf(purchase("failed", Purchase.PurchaseState.FAILED), purchase("p1")) else listOf(purchase("p2"))
                return Result2.Success(PagedPurchaseApi.PurchasesForPage(listed, isLastPage = page == 2))
            }
        }
        val failed = object : PurchaseHistoryApi {
            override suspend fun fetchFailedPurchases() = Result2.Success(listOf(purchase("failed", Purchase.PurchaseState.FAILED)))
        }
        val settling = object : PurchaseFlowSource {
            override suspend fun streamPurchases(ids: List<String>) = emptyFlow<List<Purchase>>()
        }
        val store = PurchaseStore(pages, failed, settling, CoroutineScope(Dispatchers.Unconfined))

        repeat(3) { assertEquals(Result2.Success(Unit), store.fetchNextPage()) }

        assertEquals(listOf("failed", "p1", "p2"), store.purchasesFlow().first().map { it.purchaseId })
        assertEquals(listOf(1, 2), requestedPages)
    }
}
