/*
 * Loads all products, finds the one with the given id and stores it through the save action. A
 * failed load is logged and treated as an empty list. In that case it also ends in the not-found
 * warning, and nothing is saved.
 */
package app.booking3

import app.bootstrap.SuspendAction
import app.network.status.NetworkStatus
import app.logging.Logger
import product.SaveSelectedProductAction
import com.dormeria.lib.api.v1.models.ApiProduct
import result.Result2

class ProductSelector(
    private val getAllProductsAction: SuspendAction,
    private val saveSelectedProductAction: SaveSelectedProductAction
) : SuspendStringLookup {
    private fun Result2<List<ApiProduct>, NetworkStatus>.getProductsOrEmpty(): List<ApiProduct> = when (this) {
        is Result2.Success -> data
        is Result2.Failure -> {
            Logger.warn(this@ProductSelector) { "error when loading all products" }
            emptyList()
        }
    }

    override suspend fun lookup(productId: String) {
        @Suppress("UNCHECKED_CAST")
        val loadAllProductsResult = getAllProductsAction.load() as Result2<List<ApiProduct>, NetworkStatus>
        val products = loadAllProductsResult.getProductsOrEmpty()
        // find returns the first match, so if ids are duplicated the earliest product is the one
        // saved.
        val selectedProduct = products.find { it.id == productId }
        if (selectedProduct != null) {
            saveSelectedProductAction.save(selectedProduct)
            return
        }
        Logger.warn(this@ProductSelector) { "Could not find any product with id $productId" }
    }
}
