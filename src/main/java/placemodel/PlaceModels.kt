package placemodel

import com.google.android.gms.maps.model.LatLngBounds

/** A place search: the typed text and the area the results are biased to. */
data class PlaceSearchRequest(
    val query: String,
    val bounds: LatLngBounds?,
)

/** One autocomplete result; the texts carry the highlight of the matched part. */
data class PlacePrediction(
    val primaryText: CharSequence,
    val secondaryText: CharSequence,
    val placeId: String,
    val placeTypes: List<String>,
)

/** A place's details with its address parts ("" where the place has none). */
data class PlaceDetails(
    val id: String,
    val latitude: Double,
    val longitude: Double,
    val name: String,
    val formattedAddress: String,
    val route: String,
    val streetNumber: String,
    val postalCode: String,
    val locality: String,
    val administrativeArea: String,
    val country: String,
)

/** A places request that failed for a reason worth trying again (see RetryableStatusCodes). */
class PlaceRequestException(message: String, cause: Throwable) : Exception(message, cause)
