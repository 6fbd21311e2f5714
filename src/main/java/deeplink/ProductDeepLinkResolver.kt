package deeplink

import app.errors.AppError
import app.network.status.NetworkStatus
import kotlinx.coroutines.flow.first
import product.GetSelectedProductAction
import result.Result2
import result.asSuccess
import tipping.Tipping

class ProductDeepLinkResolver(
    private val getSelectedProductAction: GetSelectedProductAction,
) : DeepLinkResolver {

    override suspend fun resolve(): Result2<Tipping, NetworkStatus> {
        // Only the first emitted result is used; later emissions of the flow are ignored.
        val selectedProduct = getSelectedProductAction
            .invoke()
            .first()
        return when (selectedProduct) {
            is Result2.Failure -> selectedProduct
            is Result2.Success -> {
                val tippingProductConfiguration = selectedProduct.value.tipping
                // A product without a tipping configuration resolves to a not-found error, never
                // to null.
                tippingProductConfiguration
                    ?.toTipping()
                    ?.asSuccess()
                    ?: AppError.notFound()
            }
        }
    }
}
