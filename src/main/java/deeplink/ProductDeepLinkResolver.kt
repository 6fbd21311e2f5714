/*
 * Resolves a deep link to the tipping price state of the currently selected product, reading only
 * the first value the product flow emits.
 */
package deeplink

import app.errors.AppError
import kotlinx.coroutines.flow.first
import product.GetSelectedProductAction
import result.Result2
import result.asSuccess
import pricing.TipPriceState as Tipping

class ProductDeepLinkResolver(
    private val getSelectedProductAction: GetSelectedProductAction,
) : DeepLinkResolver {

    override suspend fun resolve(): Result2<Tipping, AppError> {
        val selectedProduct = getSelectedProductAction
            .invoke()
            .first()
        // A failed lookup maps to a generic failure, and a product without a tipping configuration
        // maps to notFound.
        return when (selectedProduct) {
            is Result2.Failure -> AppError.FACTORY.genericFailure()
            is Result2.Success -> {
                val tippingProductConfiguration = selectedProduct.data.tipping
                tippingProductConfiguration
                    ?.toTipping()
                    ?.asSuccess()
                    ?: AppError.notFound()
            }
        }
    }
}
