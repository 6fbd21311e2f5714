/*
 * Builds the product help details by merging the session bootstrap with the selected product. For
 * most texts a non-blank product value wins and the client value from the bootstrap is the
 * fallback. A missing bootstrap is only logged, and the affected fields then end up empty or null.
 */
package ticketing.flow

import app.bootstrap2.SessionManager
import app.bootstrap2.getBootstrapOrNull
import kotlinx.coroutines.flow.first
import app.logging.LogLevel
import app.logging.Logger
import product.GetSelectedProductAction
import result.getOrNull

class ProductDetailsLoader(
    private val bootstrapRepository: SessionManager,
    private val getSelectedProductAction: GetSelectedProductAction,
) : ProductDetailsSource {
    override suspend fun load(): ProductDetails {
        val bootstrap = bootstrapRepository.getBootstrapOrNull()
        // A null bootstrap does not abort loading; every field below takes its fallback, so
        // headline becomes an empty string.
        if (bootstrap == null) {
            if (Logger.isEnabled(LogLevel.WARN)) {
                Logger.warn(this, "Bootstrap is null! Help wont have any content!", null)
            }
        }
        val client = bootstrap?.client
        val provider = bootstrap?.provider
        // Only the first emission of the selected-product flow is used; when getOrNull yields
        // null, the product fields fall back to client values.
        val product = getSelectedProductAction().first().getOrNull()

        // With no product, product?.id is null, so this matches only a support entry whose
        // productId is also null.
        val voucherUrl = bootstrap?.productSupportUris
            ?.find { it.productId == product?.id }
            ?.supportWebsiteUri

        return ProductDetails(
            headline = client?.headline ?: "",
            description = client?.description ?: "",
            priceInfo = product?.priceInfo.takeIfNotBlank() ?: client?.priceInfo,
            validity = voucherUrl.takeIfNotBlank()
                ?: product?.validity.takeIfNotBlank()
                ?: client?.validity,
            footer = product?.footer.takeIfNotBlank() ?: client?.footer,
            howItWorks = product?.howItWorks.takeIfNotBlank() ?: client?.howItWorks,
            termsUrl = client?.termsOfServiceUrl,
            hasVoucher = product?.features?.hasVoucher ?: false,
            customUrls = provider?.customUrls
                ?.sortedWith(CustomUrlComparator())
                ?.map { ProductDetails.CustomLink(it.name, it.url) }
                ?: emptyList(),
        )
    }
}
