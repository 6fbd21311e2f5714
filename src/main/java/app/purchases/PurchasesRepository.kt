package app.purchases

import app.network.status.NetworkStatus
import kotlinx.coroutines.flow.Flow
import purchase.Purchase
import result.Result2 as Result

/**
 * The user's purchases as the purchases screen lists them: failed ones first, then the claimable
 * ones page by page (implemented by PurchaseStore).
 */
interface PurchasesRepository {
    /** True while a purchase whose settling was started has not reported back yet. */
    val settleInProgressFlow: Flow<Boolean>

    fun purchasesFlow(): Flow<List<Purchase>>

    /** Follows the purchase until its settle process reports an update. */
    fun startSettle(id: String)

    /** Forgets the loaded pages, so the next fetch starts over. */
    fun clear()

    suspend fun fetchNextPage(): Result<Unit, NetworkStatus>
}
