package api.product.mapping

/** A product as analytics and the ticket detail name it: id, name and type. */
interface ProductInfo {
    fun productId(): String

    fun productName(): String

    fun productType(): String
}
