package app.purchase

import api.models.ApiPurchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import purchase.Purchase
import purchase.toPurchase
import cylerex.PurchaseObserver

/**
 * Combines the observed purchases for the given ids into one list,
 * ordered like the ids; ids without a purchase are left out.
 */
class PurchaseFlowAggregator(
    private val purchaseObserver: PurchaseObserver
) : PurchaseFlowSource {

    override suspend fun streamPurchases(ids: List<String>): Flow<List<Purchase>> {
        // Nothing is emitted until every id's flow has emitted once; any later change re-emits the
        // whole list.
        return combine(ids.map { purchaseObserver.observePurchase(it) }) { entries ->
            val lookup = entries.buildPurchaseMap()
            ids.mapNotNull(lookup::get)
        }
    }

    private fun Array<out ApiPurchase?>.buildPurchaseMap(): Map<String, Purchase> {
        // Duplicate purchase ids keep the last entry.
        return mapNotNull { it?.toPurchase() }
            .associateBy { it.purchaseId }
    }
}
