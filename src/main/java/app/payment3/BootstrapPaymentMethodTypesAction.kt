/*
 * Builds the set of payment method types allowed for a purchase type from the bootstrap's
 * provider, through AreaSourceImpl sources and their types.
 */
package app.payment3

import app.bootstrap2.BootstrapReader
import app.bootstrap2.SessionManager
import app.payment.model.PaymentMethod
import payment.PurchaseType

/**
 * Action for fetching allowed payment types from bootstrap.
 */
class BootstrapPaymentMethodTypesAction(
    private val bootstrapRepository: SessionManager
) : GetPaymentMethodTypesAction {
    override suspend fun getPaymentMethodTypes(purchaseType: PurchaseType): Set<PaymentMethod.PaymentMethodType> {
        // A missing bootstrap and null sources both end in the throw; types from several sources
        // are flattened, so duplicates collapse in the set.
        return BootstrapReader.getBootstrapOrNull(bootstrapRepository)
            ?.provider
            ?.let { areaCode2 ->
                AreaSourceImpl.sources(areaCode2, purchaseType)
                    ?.flatMap {
                        AreaSourceImpl.types(it)
                    }
            }
            ?.toSet()
            ?: throw IllegalStateException("failed to load bootstrap")
    }
}
