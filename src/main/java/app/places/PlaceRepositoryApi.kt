package app.places

import placemodel.PlaceDetails
import placemodel.PlacePrediction
import placemodel.PlaceSearchRequest
import io.reactivex.rxjava3.core.Single as Call

/**
 * Place search: autocomplete predictions and place details (implemented by PlaceRepository).
 */
interface PlaceRepositoryApi {
    fun autocomplete(request: PlaceSearchRequest): Call<List<PlacePrediction>>

    fun placeDetails(placeId: String): Call<PlaceDetails>
}
