/*
 * Converts an API purchase into the domain Purchase. Plain fields are copied and the state is
 * mapped one to one. The payment list and the receipt URLs are derived from the items, and the
 * payment list also uses the payment field. toPurchase is the only public entry point.
 */
package purchase

import api.models.ApiMoney2
import api.models.ApiPurchase
import api.models.ApiPurchase.ApiPurchaseItem
import api.models.ApiPurchase.ItemDetails.ApiItemStatus
import api.models.ApiPurchaseState
import app.logging.LogLevel
import app.logging.Logger
import app.payment.response.parsePaymentMethod
import app.payment.response.toPaymentMethodRecord

/**
 * Failed purchases list no payments. Otherwise successful charges come first, then a non-zero
 * discount; NoCharge only when both are absent and the purchase costs nothing.
 */
private fun buildPayments(purchase: ApiPurchase): List<Purchase.Payment> {
    // This check runs first, so a FAILED purchase shows no payments even if some of its items
    // report SUCCEEDED.
    if (purchase.state == ApiPurchaseState.FAILED) {
        return emptyList()
    }
    val list: MutableList<Purchase.Payment> = collectCharges(purchase).toMutableList()
    val discount = toDiscount(purchase.payment)
    // When there is a discount, it is appended after the charges and returned at once, so NoCharge
    // never appears alongside a discount.
    if (discount != null) {
        list.add(discount)
        return list
    }
    // Example: with no charges, no discount and an amount of 500, the list stays empty; with an
    // amount of 0, the code falls through to NoCharge.
    if (list.isNotEmpty() || purchase.amount.amount != 0) {
        return list
    }
    return listOf(Purchase.Payment.NoCharge)
}

/**
 * An item adds no Charged entry if its status is not SUCCEEDED, or if its payment method is
 * missing or parses to null.
 */
private fun collectCharges(purchase: ApiPurchase): List<Purchase.Payment.Charged> =
    purchase.items
        .filter { it.details.status == ApiItemStatus.SUCCEEDED }
        .mapNotNull { item ->
            item.details.paymentMethod
                ?.parsePaymentMethod()
                ?.let { method ->
                    Purchase.Payment.Charged(item.amount.toPaymentMethodRecord(), method)
                }
        }

/**
 * A zero amount means no discount; any other amount, negative included, becomes a Discount.
 */
private fun toDiscount(apiMoney: ApiMoney2): Purchase.Payment.Discount? {
    if (apiMoney.amount != 0) {
        return Purchase.Payment.Discount(apiMoney.toPaymentMethodRecord())
    }
    return null
}

private fun extractReceiptUrls(items: List<ApiPurchaseItem>): List<String> =
    buildList(items.size) {
        items.forEach { item ->
            item.details.receipt?.url?.let { add(it) }
        }
    }

fun ApiPurchase.toPurchase(): Purchase {
    val purchaseId = this.purchaseId
    val rideId = this.rideId
    val title = this.title
    val description = this.description
    // Falls back to createdDate when date is null.
    val date = this.date ?: this.createdDate
    val state = this.state.toPurchaseState()
    val amount = this.amount.toPaymentMethodRecord()
    // buildPayments reads the raw API state and amount, not the mapped values.
    val payments = buildPayments(this)
    val invoiceUrl = this.invoice?.url
    val receiptUrls = extractReceiptUrls(this.items)
    return Purchase(
        purchaseId,
        rideId,
        title,
        description,
        amount,
        state,
        date,
        payments,
        invoiceUrl,
        receiptUrls,
    )
}

/**
 * A when expression with no else must be exhaustive, so a new API state will not compile until it
 * is mapped here.
 */
private fun ApiPurchaseState.toPurchaseState(): Purchase.PurchaseState =
    when (this) {
        ApiPurchaseState.FAILED -> Purchase.PurchaseState.FAILED
        ApiPurchaseState.PENDING -> Purchase.PurchaseState.PENDING
        ApiPurchaseState.SUCCEEDED -> Purchase.PurchaseState.SUCCEEDED
        ApiPurchaseState.FORFEITED -> Purchase.PurchaseState.FORFEITED
        ApiPurchaseState.CANCELLED -> Purchase.PurchaseState.CANCELLED
        ApiPurchaseState.NOT_INITIATED -> Purchase.PurchaseState.NOT_INITIATED
        ApiPurchaseState.RESERVED -> Purchase.PurchaseState.RESERVED
        ApiPurchaseState.UNSUPPORTED -> {
            // Checking the level first avoids building the message when WARN is disabled.
            if (Logger.isEnabled(LogLevel.WARN)) {
                Logger.warn(
                    this,
                    "UNSUPPORTED ApiPurchaseState is received: $this",
                    null,
                )
            }
            Purchase.PurchaseState.UNSUPPORTED
        }
    }
