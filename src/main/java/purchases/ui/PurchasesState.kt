package purchases.ui

/**
 * Internal model; the selection is held as an id, not an item.
 */
internal data class State(
    val purchases: List<TripItem>,
    val isRefreshing: Boolean,
    val isSettlingDebits: Boolean,
    val selectedPurchaseId: String?
)
