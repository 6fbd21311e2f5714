/*
 * Holds the products offered for selection, together with a selected product and a current
 * product, either of which may be null.
 */
package app.booking.dates

import app.booking.model.Product

class ShowProductSelection(
    val products: List<Product>,
    val selectedProduct: Product?,
    val currentProduct: Product?,
) {
    /**
     * Equality and hashing cover all three properties, as a data class would, but there is no copy
     * or component function. hashCode combines the values with the usual 31 multiplier and uses 0
     * for a null product.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShowProductSelection) return false
        if (products != other.products) return false
        if (selectedProduct != other.selectedProduct) return false
        if (currentProduct != other.currentProduct) return false

        return true
    }

    override fun hashCode(): Int {
        var result = products.hashCode()
        result = 31 * result + (selectedProduct?.hashCode() ?: 0)
        result = 31 * result + (currentProduct?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShowProductSelection(products=$products, selectedProduct=$selectedProduct, currentProduct=$currentProduct)"
    }
}
