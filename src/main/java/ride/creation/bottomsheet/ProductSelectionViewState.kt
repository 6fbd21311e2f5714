/*
 * Holds the product chosen in the sheet and the current one; either may be null.
 */
package ride.creation.bottomsheet

import app.booking.model.Product

data class ProductSelectionViewState(
    val selectedProduct: Product?,
    val currentProduct: Product?,
) {
    val hasSelectedProduct: Boolean
        get() = selectedProduct != null
}
