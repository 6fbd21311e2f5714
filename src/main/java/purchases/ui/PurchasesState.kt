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

/** The view model's model: the purchases as loaded, the selection held as an id. */
internal data class PurchasesState(
    val purchases: List<purchase.Purchase>,
    val isRefreshing: Boolean,
    val isSettlingDebits: Boolean,
    val selectedPurchaseId: String?
)
