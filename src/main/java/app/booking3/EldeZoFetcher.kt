package app.booking3

import api.models.ApiEldeZoRequest
import app.api2.foldResult
import network.EldeZoService

class EldeZoFetcher(
    private val eldeZoService: EldeZoService
) : FieldUtils {
    override suspend fun fetchEldeZo(productId: String, dates: List<Any>): FieldUtils.EditAction {
        // Every error kind maps to Ignored, so callers get Loaded only on success and never learn
        // why a fetch failed.
        return foldResult(
            eldeZoService.fetch(productId, ApiEldeZoRequest(dates = dates)),
            onSuccess = { FieldUtils.EditAction.Loaded(data = it.eldeZo) },
            onFirstApiError = { FieldUtils.EditAction.Ignored },
            onSecondError = { FieldUtils.EditAction.Ignored },
            onThirdError = { FieldUtils.EditAction.Ignored }
        )
    }
}
