/*
 * Finds the support phone number to show. The selected product's number wins when it is not blank;
 * otherwise the client number from the bootstrap is used, and null is returned when neither
 * exists.
 */
package app.ticketing.services

import app.bootstrap2.SessionManager
import app.bootstrap2.getBootstrapOrNull
import app.logging.LogLevel
import app.logging.Logger
import actions.SupportPhoneNumberAction
import kotlinx.coroutines.flow.first
import product.GetSelectedProductAction
import result.getOrNull

public class PhoneNumberResolver(
    private val bootstrapRepository: SessionManager,
    private val getSelectedProductAction: GetSelectedProductAction,
) : PhoneNumberProvider, SupportPhoneNumberAction {
    override suspend fun getPhoneNumber(): String? {
        // A missing bootstrap is only logged; lookup continues with the product alone.
        val bootstrap = bootstrapRepository.getBootstrapOrNull()
        if (bootstrap == null) {
            val logger = Logger.instance
            if (logger.isEnabled(LogLevel.WARN)) {
                logger.warn(this, "Bootstrap is null! Fetch phone number from the current product instead.", null)
            }
        }
        val clientInfo = bootstrap?.client

        // Only the first emission of the selected-product flow is read, so this suspends until one
        // arrives.
        val currentProduct = getSelectedProductAction()
            .first()
            .getOrNull()

        // For example, a product number of "  " counts as blank and becomes null, so the bootstrap
        // client's number is returned instead.
        return currentProduct
            ?.supportPhoneNumber
            .nullIfBlank()
            ?: clientInfo?.supportPhoneNumber
    }

    private fun String?.nullIfBlank(): String? = this?.takeIf { it.isNotBlank() }
}
