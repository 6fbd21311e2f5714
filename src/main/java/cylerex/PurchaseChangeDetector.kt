package cylerex

import kotlinx.coroutines.flow.Flow

/**
 * Signals each change of one of the user's purchases; the data itself is fetched by the caller.
 */
interface PurchaseChangeDetector {
    suspend fun observePurchases(userId: String, purchaseId: String): Flow<Unit>
}
