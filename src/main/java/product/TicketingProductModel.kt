package product

import payment.Money

/** A ticketing product the shop offers, with the fields its purchase and its redemption ask for. */
data class TicketingProductModel(
    val id: String,
    val name: String,
    val code: String?,
    val description: String?,
    val isRefundable: Boolean,
    val validFrom: String?,
    val validUntil: String?,
    val priceType: ProductPriceType?,
    val price: Money?,
    val purchaseAttributes: List<ProductField>,
    val redemptionAttributes: List<ProductField>,
) {
    enum class ProductPriceType { EXACT, MIN }
}
