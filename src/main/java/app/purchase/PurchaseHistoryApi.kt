/*
 * Loads the user's failed purchases, or the network status when loading fails.
 */
package app.purchase

import app.network.status.NetworkStatus
import purchase.Purchase
import result.Result2 as Result

/** The user's failed purchases (PurchaseHistoryLoader). */
interface PurchaseHistoryApi {
    suspend fun fetchFailedPurchases(): Result<List<Purchase>, NetworkStatus>
}
