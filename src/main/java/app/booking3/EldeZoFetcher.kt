/*
 * Asks the service for a product's eldeZo data with extra dates and turns the result into an
 * EditAction.
 */
package app.booking3

import api.models.ApiEldeZoRequest
import app.api2.foldResult
import network.EldeZoService

class EldeZoFetcher(
    private val eldeZoService: EldeZoService
) : FieldUtils {
    override suspend fun fetchEldeZo(productId: String, dates: List<Any>): FieldUtils.EditAction {
        // Only success gives Loaded with the response's eldeZo. API, connectivity and generic
        // errors all become Ignored, so callers cannot tell them apart.
        return eldeZoService.fetch(productId, ApiEldeZoRequest(additionalDates = dates)).foldResult(
            onSuccess = { FieldUtils.EditAction.Loaded(data = it.eldeZo) },
            onApiError = { FieldUtils.EditAction.Ignored },
            onConnectivityError = { FieldUtils.EditAction.Ignored },
            onGenericError = { FieldUtils.EditAction.Ignored }
        )
    }
}
