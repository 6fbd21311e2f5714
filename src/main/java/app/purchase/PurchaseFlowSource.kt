package app.purchase

import kotlinx.coroutines.flow.Flow
import purchase.Purchase

/** Follows the given purchases while they change (PurchaseFlowAggregator). */
interface PurchaseFlowSource {
    suspend fun streamPurchases(ids: List<String>): Flow<List<Purchase>>
}
