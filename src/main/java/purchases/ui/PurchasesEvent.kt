package purchases.ui

/**
 * What the purchases screen asks of its view model.
 */
sealed interface PurchasesEvent {
    data object Refresh : PurchasesEvent
    data object SettleDebits : PurchasesEvent
    data class SelectPurchase(val purchaseId: String) : PurchasesEvent
    data object RetryFailedPurchases : PurchasesEvent
    data class OpenRide(val rideId: String) : PurchasesEvent
    data object DismissError : PurchasesEvent
    data object DeselectPurchase : PurchasesEvent
    data object Back : PurchasesEvent
}
