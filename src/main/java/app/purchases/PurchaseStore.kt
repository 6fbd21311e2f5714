/*
 * Keeps a paged list of purchases, plus the ids of purchases whose settle process is being
 * followed, in one MutableStateFlow that every public flow is mapped from. fetchNextPage loads
 * pages in order, putting failed purchases in front before the first page, and stops once a page
 * is reported as the last. startSettle records an id and launches a collector that streams that
 * purchase. Each emitted list replaces the matching purchases and drops their ids from the tracked
 * set. clear resets everything to an empty State.
 */
package app.purchases

import app.purchase.PagedPurchaseApi
import app.purchase.PurchaseFlowSource
import app.purchase.PurchaseHistoryApi
import app.network.status.NetworkStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import purchase.Purchase
import result.Result2 as Result

class PurchaseStore(
    private val getPurchasesForPageAction: PagedPurchaseApi,
    private val getFailedPurchasesAction: PurchaseHistoryApi,
    private val streamPurchasesInSettleProcessAction: PurchaseFlowSource,
    private val coroutineScope: CoroutineScope
) : PurchasesRepository {

    /**
     * When no scope is given, a new scope on Dispatchers.IO is created, so settle streams are
     * collected there.
     */
    constructor(
        getPurchasesForPageAction: PagedPurchaseApi,
        getFailedPurchasesAction: PurchaseHistoryApi,
        streamPurchasesInSettleProcessAction: PurchaseFlowSource
    ) : this(
        getPurchasesForPageAction,
        getFailedPurchasesAction,
        streamPurchasesInSettleProcessAction,
        coroutineScope = CoroutineScope(Dispatchers.IO)
    )

    private val state = MutableStateFlow(State())

    private val purchasesFlow = state.map { it.purchases }

    /**
     * True while any id is tracked; distinctUntilChanged emits only when this flips, so going from
     * one tracked id to two emits nothing.
     */
    override val settleInProgressFlow = state.map { state ->
        state.settleInProgressPurchaseIds.isNotEmpty()
    }.distinctUntilChanged()

    override fun purchasesFlow(): Flow<List<Purchase>> = purchasesFlow

    override fun startSettle(id: String) {
        state.update { state ->
            if (state.settleInProgressPurchaseIds.contains(id)) {
                // An id that is already tracked leaves the state unchanged and starts no second
                // stream.
                return@update state
            }
            // Follow the purchase until its settle process reports an update
            coroutineScope.launch {
                streamPurchasesInSettleProcessAction.streamPurchases(listOf(id))
                    .collect(SettleInProgressCollector())
            }
            state.copy(
                settleInProgressPurchaseIds = state.settleInProgressPurchaseIds + id
            )
        }
    }

    override fun clear() {
        state.value = State()
    }

    override suspend fun fetchNextPage(): Result<Unit, NetworkStatus> {
        // After a page reports isLastPage, later calls succeed without asking the network.
        if (state.value.isLastPage) {
            return Result.Success(Unit)
        }
        // Failed purchases are put in front before the first page is loaded
        if (state.value.page == 0) {
            syncFailedPurchases()
        }
        val nextPage = state.value.page + 1
        // A failure is returned as is and the state is untouched, so the next call asks for the
        // same page again.
        return when (val result = getPurchasesForPageAction.fetchPurchasePage(nextPage)) {
            is Result.Failure -> result
            is Result.Success -> {
                // distinctBy keeps the first copy of an id, so failed purchases already placed in
                // front win over the same ids in a page.
                state.update {
                    it.copy(
                        // The page answered, so a page asked for twice (the list's end shown again meanwhile) counts once.
                        page = nextPage,
                        isLastPage = result.data.isLastPage,
                        purchases = (it.purchases + result.data.purchases).distinctBy { p -> p.purchaseId }
                    )
                }
                Result.Success(Unit)
            }
        }
    }

    private suspend fun syncFailedPurchases() {
        // Failures here are treated as an empty list and not reported, so the page fetch still
        // goes ahead.
        val failedPurchases = when (val result = getFailedPurchasesAction.fetchFailedPurchases()) {
            is Result.Failure -> emptyList()
            is Result.Success -> result.data
        }

        if (failedPurchases.isEmpty()) {
            return
        }
        state.update { state ->
            state.copy(
                purchases = (failedPurchases + state.purchases).distinctBy { it.purchaseId }
            )
        }
    }

    // Replaces known purchases with their updated versions and ends their settle tracking
    private fun mergeSettleInProgress(purchases: List<Purchase>) =
        state.update { state ->
            val mergedPurchases = state.purchases.map { purchase ->
                purchases.firstOrNull { p -> p.purchaseId == purchase.purchaseId } ?: purchase
            }
            // Every emitted id stops being tracked, even ids not in the list. With tracked [a, b]
            // and an emission of [a], purchase a is replaced and [b] is left.
            val settledIds = purchases.map { p -> p.purchaseId }
            state.copy(
                purchases = mergedPurchases,
                settleInProgressPurchaseIds = state.settleInProgressPurchaseIds - settledIds
            )
        }

    /**
     * Passed to collect, so each emission from the settle stream is merged into the state.
     */
    private inner class SettleInProgressCollector : FlowCollector<List<Purchase>> {
        override suspend fun emit(value: List<Purchase>) {
            mergeSettleInProgress(value)
        }
    }

    private data class State(
        val page: Int = 0,
        val isLastPage: Boolean = false,
        val purchases: List<Purchase> = emptyList(),
        val settleInProgressPurchaseIds: List<String> = emptyList()
    )
}
