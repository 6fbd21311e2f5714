/*
 * Implements the paged fetch by asking the purchase service for one page of claimable purchases in
 * descending sort order, then turning a success into a page result and a failure into a
 * NetworkStatus.
 */
package app.purchase

import api.models.ClaimStatus
import app.network.status.NetworkStatus
import api.models.PurchaseRequest
import purchases.ui.toDisplayStatus
import network.PurchaseService
import result.Result2 as Result
import result.mapFailure
import result.mapSuccess

class PagedPurchaseLoader(
    private val purchaseService: PurchaseService
) : PagedPurchaseApi {

    override suspend fun fetchPurchasePage(page: Int): Result<PagedPurchaseApi.PurchasesForPage, NetworkStatus> {
        val response = purchaseService.fetchPurchases(
            PurchaseRequest(
                page = page,
                claimStatus = ClaimStatus.CLAIMABLE,
                sortOrder = PurchaseRequest.SortOrder.DESCENDING
            )
        )

        // The page number is passed through unchanged; the last-page flag comes from converting
        // the response, not from this class.
        return response.mapSuccess { result ->
            result.toPurchasesForPage()
        }.mapFailure { it.toDisplayStatus() }
    }
}
