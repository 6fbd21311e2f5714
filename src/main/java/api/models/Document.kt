package api.models

/**
 * A ride's fare document (a receipt, or an estimate before the ride is settled). Its nested kinds
 * say whether the document and its price are final or estimated.
 */
class Document(
    val items: List<Line> = emptyList(),
    /** The document's price, and the price that overrides it, when set. */
    val price: ApiMoney2? = null,
    val overridePrice: ApiMoney2? = null,
    val priceType: PriceType = PriceType.EXACT,
) {
    /** A line of the document: [quantity] times [price], ordered by [sortKey]. */
    data class Line(val name: String?, val quantity: Int, val price: Ride.Price?, val sortKey: Int)

    enum class Type { RECEIPT, ESTIMATE }

    enum class PriceType { EXACT, ESTIMATE }
}
