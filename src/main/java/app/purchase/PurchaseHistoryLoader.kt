/*
 * Loads failed purchases in one request for the first page, in descending order, with a limit of
 * 500. Each API purchase is converted to a domain Purchase, and a failure is mapped to a
 * NetworkStatus.
 */
package app.purchase

import api.models.PurchaseRequest
import app.network.status.NetworkStatus
import api.models.PurchaseState
import purchases.ui.toDisplayStatus
import network.PurchaseService
import purchase.Purchase
import purchase.toPurchase
import result.Result2 as Result
import result.mapFailure
import result.mapSuccess

class PurchaseHistoryLoader(
    private val purchaseService: PurchaseService
) : PurchaseHistoryApi {

    override suspend fun fetchFailedPurchases(): Result<List<Purchase>, NetworkStatus> {
        // Only page 1 is requested, so failed purchases beyond the 500 limit are not returned.
        val response = purchaseService.fetchPurchases(
            PurchaseRequest(
                state = PurchaseState.FAILED,
                page = 1,
                sortOrder = PurchaseRequest.SortOrder.DESCENDING,
                limit = 500
            )
        )

        return response.mapSuccess { result ->
            result.purchases.map { it.toPurchase() }
        }.mapFailure { it.toDisplayStatus() }
    }
}
