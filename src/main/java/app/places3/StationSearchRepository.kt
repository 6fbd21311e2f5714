/*
 * Loads stations that match a text query for the selected product, sending the product id and its
 * bounding box to the stations API. The selected product is resolved before any network call, and
 * without one the call is skipped. Each outcome of the call is mapped to a StationsSource result
 * through foldResult, using the handler lambdas kept as fields. Only success yields stations,
 * connectivity errors give ConnectivityFailure, and every other branch gives Error.
 */
package app.places3

import api.models.ApiStationsRequest
import api.models.RideDetailsResponse
import apimapping.toBoundingBox
import apimapping.toStation
import app.api2.foldResult
import app.api2.logError
import app.logging.LogLevel
import app.logging.Logger
import app.logging.logError
import app.logging.logWarn
import com.dormeria.lib.api.v1.models.ApiProduct
import product.GetSelectedProductAction
import kotlinx.coroutines.flow.first
import network.StationsApi
import result.Result2
import response.ApiResult
import response.ApiResult.ApiError

class StationSearchRepository(
    private val getSelectedProductAction: GetSelectedProductAction,
    private val stationsService: StationsApi,
) : StationsSource {

    /**
     * Takes just the first value of the product flow. A failure is logged as a warning and turned
     * into null, so loadStations can return Error early.
     */
    private suspend fun getSelectedProduct(): ApiProduct? = when (val result = getSelectedProductAction().first()) {
        is Result2.Failure -> {
            if (Logger.isEnabled(LogLevel.WARN)) {
                Logger.warn(this, "Can't get selected product...", null)
            }
            null
        }
        is Result2.Success -> result.data
    }

    private fun List<RideDetailsResponse>.toStationsResult(): StationsSource.Result =
        StationsSource.Result.Success(map { Station(it.toStation()) })

    private fun stationsErrorMessage(): String = "Error on loading stations"
    /**
     * Logs the API error with a message built on demand from stationsErrorMessage, then reports a
     * plain Error.
     */
    private val onApiError: ApiError.() -> StationsSource.Result = {
        this@StationSearchRepository.logError(
            error = this,
            messageBlock = ::stationsErrorMessage,
        )
        StationsSource.Result.Error
    }
    /**
     * Passed as the connectivity handler, so the cause is logged only as a warning and the result
     * is ConnectivityFailure.
     */
    private val onStationsSuccess: ApiResult.ConnectivityFailure.() -> StationsSource.Result = {
        this@StationSearchRepository.logWarn(this.cause)
        StationsSource.Result.ConnectivityFailure
    }
    /**
     * Generic failures log their cause at error level and become Error.
     */
    private val onStationsFailure: ApiResult.Completed.() -> StationsSource.Result = {
        this@StationSearchRepository.logError(this.cause)
        StationsSource.Result.Error
    }
    /**
     * Intercepted results become Error without any logging.
     */
    private val onStationsEmpty: ApiError.ApiErrorEmptyCase.() -> StationsSource.Result = {
        StationsSource.Result.Error
    }

    override suspend fun loadStations(query: String): StationsSource.Result {
        val selectedProduct = getSelectedProduct() ?: return StationsSource.Result.Error
        val bounds = selectedProduct.boundingBox?.toBoundingBox()
        // A missing bounding box is not fatal: it is only logged, and the request still goes out
        // with all four coordinates null.
        if (bounds == null) {
            if (Logger.isEnabled(LogLevel.WARN)) {
                Logger.warn(
                    this,
                    "Cannot find bounding box for product with id: ${selectedProduct.id}",
                    null
                )
            }
        }

        // Latitude fills the y bounds and longitude the x bounds, each converted to Float. For
        // example, a min corner at latitude 52.1 and longitude 4.3 becomes ymin 52.1f and xmin
        // 4.3f.
        return stationsService
            .fetchStations(
                apiStationsRequest = ApiStationsRequest(
                    productId = selectedProduct.id,
                    query = query,
                    ymin = bounds?.min?.latitude?.toFloat(),
                    xmin = bounds?.min?.longitude?.toFloat(),
                    ymax = bounds?.max?.latitude?.toFloat(),
                    xmax = bounds?.max?.longitude?.toFloat(),
                )
            )
            .foldResult(
                onSuccess = { results -> results.toStationsResult() },
                onApiError = onApiError,
                onConnectivityError = onStationsSuccess,
                onGenericError = onStationsFailure,
                onIntercepted = onStationsEmpty
            )
    }
}
