package app.places3

import placemodel.PlacePrediction
import placemodel.PlaceRequestException
import search.PlaceSuggestion

/** Place suggestions for typed text (implemented by PlaceSearchRepository). */
interface AutocompleteSource {
    suspend fun searchPlaces(query: String): Result

    sealed class Result {
        data class Success(val places: List<PlaceSuggestion>) : Result()
        data object ConnectivityFailure : Result()
        data object UnknownFailure : Result()
    }
}

internal fun PlacePrediction.toPlacePrediction(): PlaceSuggestion =
    PlaceSuggestion(location = placeId, title = primaryText.toString(), subtitle = secondaryText.toString(), isFavorite = false)

/** The places client reports the failures worth trying again (no network, timeouts) as PlaceRequestException. */
internal fun Throwable.isConnectivityFailure(): Boolean = this is PlaceRequestException
