package cylerex

import api.models.ApiPurchase
import kotlinx.coroutines.flow.Flow

/**
 * Observes the user's purchases as they change (implemented by PurchaseSyncer).
 */
interface PurchaseObserver {
    /** The purchase, fetched again each time it changes. */
    suspend fun observePurchase(purchaseId: String): Flow<ApiPurchase?>
}
