/*
 * Supplies the station points of interest for the currently selected product whenever refresh is
 * called. It takes the product from the selected-product flow and skips products that do not show
 * stations on the map. It then builds a stations request bounded by the product's bounding box and
 * maps the available stations in the response into PointOfInterest values. Product lookup failures
 * and every failure branch of the fetch end in an empty list, so these cases reach the caller as
 * no POIs rather than as an error.
 */
package app.booking3

import product.GetSelectedProductAction
import api.models.ApiStationsRequest
import api.models.RideDetailsResponse
import app.api2.foldResult
import app.api2.logError as logApiError
import app.geo.toGeoBounds
import app.logging.LogLevel
import app.logging.Logger
import app.logging.logError
import app.logging.logWarn
import com.dormeria.lib.api.v1.models.ApiProduct
import response.ApiResult as RequestFailure
import kotlinx.coroutines.flow.first
import map.bounds.BoundingBox as GeoBounds
import map.bounds.GeoPoint
import network.StationsApi as StationsService
import places.PointOfInterest
import result.Result2 as Result

class NearbyStationsProvider(
    private val getSelectedProductAction: GetSelectedProductAction,
    private val stationsService: StationsService,
) : SuspendRefresher<List<PointOfInterest>> {

    override suspend fun refresh(): List<PointOfInterest> {
        // Only the first emission is read, so a later product change is picked up only on the next
        // refresh. The return inside run exits refresh itself, not just this branch.
        val apiProduct: ApiProduct = when (val result = getSelectedProductAction().first()) {
            is Result.Success -> result.data
            is Result.Failure -> run {
                if (Logger.isEnabled(LogLevel.WARN)) {
                    Logger.warn(
                        tag = this,
                        message = "Can't get selected product id... Return no POIs...",
                        throwable = null,
                    )
                }
                return emptyList()
            }
        }

        // Products without this flag show no POIs
        if (!apiProduct.displayStationsOnMap) return emptyList()

        val boundingBox: GeoBounds? = apiProduct
            .boundingBox
            ?.toGeoBounds()

        // A missing bounding box is only logged: the request still goes out, with all four
        // coordinate limits left null.
        if (boundingBox == null) {
            if (Logger.isEnabled(LogLevel.WARN)) {
                Logger.warn(
                    tag = this,
                    message = "Cannot find bounding box for product with id: ${apiProduct.id}",
                    throwable = null,
                )
            }
        }

        val minGeoPoint: GeoPoint? = boundingBox?.min
        val maxGeoPoint: GeoPoint? = boundingBox?.max

        // Longitude fills the x limits and latitude the y limits, with the min corner giving the
        // lower bounds and the max corner the upper bounds, each converted to Float.
        val stationsRequest = ApiStationsRequest(
            productId = apiProduct.id,
            query = "",
            xmin = minGeoPoint?.lng?.toFloat(),
            ymin = minGeoPoint?.lat?.toFloat(),
            xmax = maxGeoPoint?.lng?.toFloat(),
            ymax = maxGeoPoint?.lat?.toFloat(),
        )

        // foldResult sends each outcome to exactly one handler, and every non-success handler
        // yields an empty list. Intercepted empty cases log nothing, API errors go through
        // logApiError, connectivity failures are logged as warnings and generic failures as
        // errors.
        return stationsService
            .fetchStations(stationsRequest)
            .foldResult(
                onSuccess = { stationList -> apiProduct.toNearbyStations(stationList) },
                onApiError = { apiError -> onApiError(apiError) },
                onConnectivityError = { networkError -> onNetworkError(networkError) },
                onGenericError = { unexpectedError -> onUnexpectedError(unexpectedError) },
                onIntercepted = { emptyCase -> emptyStationList(emptyCase) },
            )
    }

    private fun emptyStationList(
        emptyCase: RequestFailure.ApiError.ApiErrorEmptyCase,
    ): List<PointOfInterest> = emptyList()

    /**
     * Stations that fail isAvailable are dropped before mapping, so three stations with one
     * unavailable give two POIs. Each POI is tagged with this product's id.
     */
    private fun ApiProduct.toNearbyStations(stationList: List<RideDetailsResponse>): List<PointOfInterest> = stationList
        .filter { it.isAvailable() }
        .map { it.toStation(productId = id) }

    private fun onApiError(
        apiError: RequestFailure.ApiError,
    ): List<PointOfInterest> {
        logApiError(apiError) { "Error on loading stations" }
        return emptyList()
    }

    private fun onNetworkError(
        networkError: RequestFailure.ConnectivityFailure,
    ): List<PointOfInterest> {
        logWarn(
            source = this,
            cause = networkError.cause,
        )
        return emptyList()
    }

    private fun onUnexpectedError(
        unexpectedError: RequestFailure.Completed,
    ): List<PointOfInterest> {
        logError(
            source = this,
            cause = unexpectedError.cause,
        )
        return emptyList()
    }

    /**
     * Missing text fields become empty strings, streetNumber is always empty, region fills the
     * state field and the type is always STATION.
     */
    private fun RideDetailsResponse.toStation(productId: String): PointOfInterest {
        val id: String = id
        val location = GeoPoint(latitude, longitude)
        val details = PointOfInterest.Details(
            name = name.orEmpty(),
            city = city.orEmpty(),
            street = street.orEmpty(),
            streetNumber = "",
            isOpen = isOpen,
            postalCode = postalCode.orEmpty(),
            state = region.orEmpty(),
            country = country.orEmpty(),
        )
        val type = PointOfInterest.Type.STATION
        return PointOfInterest(
            id = id,
            details = details,
            location = location,
            productId = productId,
            type = type,
        )
    }
}
