/*
 * Defines a suspending fetch of one numbered page of purchases, returning them with a last-page
 * flag or a NetworkStatus failure.
 */
package app.purchase

import app.network.status.NetworkStatus
import purchase.Purchase
import result.Result2 as Result

/**
 * API layer for paged purchases
 */
interface PagedPurchaseApi {
    data class PurchasesForPage(
        val purchases: List<Purchase>,
        val isLastPage: Boolean
    )

    suspend fun fetchPurchasePage(page: Int): Result<PurchasesForPage, NetworkStatus>
}
