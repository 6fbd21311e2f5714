/*
 * Answers place autocomplete queries, narrowing them to the selected product's bounding box when
 * one exists. The bounds are read first, then the request is awaited and each result is converted
 * to a prediction. Failures are sorted three ways: cancellation is rethrown, connectivity failures
 * are returned as such, and everything else is logged at error level and reported as unknown.
 */
package app.places3

import apimapping.toBoundingBox
import app.logging.LogLevel
import app.logging.Logger
import app.places.PlaceRepositoryApi
import app.geo.toLatLngBounds
import placemodel.PlaceSearchRequest
import product.GetSelectedProductAction
import com.google.android.gms.maps.model.LatLngBounds
import com.dormeria.lib.api.v1.models.ApiProduct
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx3.await
import result.getOrNull
import result.map

class PlaceSearchRepository(
    private val places: PlaceRepositoryApi,
    private val getSelectedProductAction: GetSelectedProductAction
) : AutocompleteSource {

    override suspend fun searchPlaces(query: String): AutocompleteSource.Result {
        val bounds = loadSelectedProductBounds()
        return try {
            val results = places.autocomplete(PlaceSearchRequest(query, bounds)).await()
            AutocompleteSource.Result.Success(results.map { place -> place.toPlacePrediction() })
        } catch (e: Exception) {
            // Rethrown so coroutine cancellation keeps propagating instead of being reported as a
            // search failure.
            if (e is CancellationException) throw e
            if (e.isConnectivityFailure()) return AutocompleteSource.Result.ConnectivityFailure
            if (Logger.isEnabled(LogLevel.ERROR)) {
                Logger.error(this, "Failed to get autocomplete result", e)
            }
            AutocompleteSource.Result.UnknownFailure
        }
    }

    /**
     * Reads only the first emission of the selected-product flow. A failed lookup or a product
     * without a bounding box yields null, so the request is sent with null bounds.
     */
    private suspend fun loadSelectedProductBounds(): LatLngBounds? {
        return getSelectedProductAction()
            .first()
            .map { product: ApiProduct -> product.boundingBox?.toBoundingBox()?.toLatLngBounds() }
            .getOrNull()
    }
}
