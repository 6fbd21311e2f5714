/*
 * Loads points of interest for the currently selected product. It waits for the first emission of
 * the selected-product flow and returns an empty list if that result is a failure or the product
 * lacks the points-of-interest feature. Otherwise it fetches venues, maps each through PlaceMapper
 * and keeps those whose productId equals the selected product's id. Every error branch of the
 * fetch, including an intercepted result, yields an empty list, so callers never get null despite
 * the interface's nullable type.
 */
package app.booking3

import api.models.Venue
import app.api2.foldResult
import app.api2.logError
import app.logging.LogLevel
import app.logging.Logger
import app.logging.logError
import app.logging.logWarn
import places.PointOfInterest
import product.GetSelectedProductAction
import kotlinx.coroutines.flow.first
import network.VenuesService
import result.Result2

public class PointOfInterestLoader(
    private val venuesService: VenuesService,
    private val getSelectedProductAction: GetSelectedProductAction,
) : SuspendTrigger<List<PointOfInterest>?> {
    override suspend operator fun invoke(): List<PointOfInterest> {
        // first() suspends until the flow emits once and then stops collecting.
        val selectedProduct = when (val result = getSelectedProductAction().first()) {
            is Result2.Success -> result.data
            is Result2.Failure -> {
                if (Logger.isEnabled(LogLevel.WARN)) {
                    Logger.warn(this, "Can' get selected product.. Return empty list for POIs", null)
                }
                return emptyList()
            }
        }
        if (!selectedProduct.features.hasPointsOfInterest) return emptyList()

        val venuesResult = venuesService.fetchVenues()

        // The product filter runs after the fold, so error branches stay empty and only mapped
        // venues are narrowed.
        return venuesResult.foldResult(
            onSuccess = { it.toPointsOfInterest() },
            onApiError = {
                logError(it) { "Error on loading PointOfInterests" }
                emptyList()
            },
            onConnectivityError = {
                logWarn(it.throwable)
                emptyList()
            },
            onGenericError = {
                logError(it.throwable)
                emptyList()
            },
            onIntercepted = { emptyList() },
        )
            .filter { it.productId == selectedProduct.id }
    }

    private fun List<Venue>.toPointsOfInterest(): List<PointOfInterest> = map { PlaceMapper.toPlace(it) }
}
