/*
 * Rendered state: failed purchases kept apart, the rest grouped under UiText headings.
 */
package purchases.ui

import text.UiText

data class ViewState(
    val failedPurchases: List<TripItem>,
    val purchases: Map<UiText, List<TripItem>>,
    val selectedPurchase: TripItem?,
    val isSettlingDebits: Boolean,
    val isRefreshing: Boolean,
)
