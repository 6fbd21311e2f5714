/*
 * Closed set of requests from the purchases screen, so a when over PurchasesEvent needs no else
 * branch; only SettleDebits and SelectPurchase carry data.
 */
package purchases.ui

import app.payment.model.PaymentMethod

/**
 * What the purchases screen asks of its view model.
 */
sealed interface PurchasesEvent {
    data object Refresh : PurchasesEvent
    data object LoadNextPage : PurchasesEvent
    data class SettleDebits(val paymentMethod: PaymentMethod) : PurchasesEvent
    data class SelectPurchase(val purchaseId: String) : PurchasesEvent
    data object OpenInvoice : PurchasesEvent
    data object OpenRide : PurchasesEvent
    data object DeselectPurchase : PurchasesEvent
    data object Back : PurchasesEvent
}
