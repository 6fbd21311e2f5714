/*
 * Builds Places SDK requests from app search input, sends them through a PlacesDataSource and maps
 * the replies to app models with PlaceMapper. All autocomplete and detail requests share one
 * session token until a detail fetch succeeds; then createSessionToken supplies a fresh one. A
 * detail fetch that fails with the AddressComponent error is logged and tried once more, and other
 * errors pass through unchanged.
 */
package app.places

import placemodel.PlaceDetails
import placemodel.PlacePrediction
import placemodel.PlaceSearchRequest
import app.logging.LogLevel
import app.logging.Logger
import android.graphics.Typeface
import android.text.style.CharacterStyle
import android.text.style.StyleSpan
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import io.reactivex.rxjava3.core.Single as Call

/**
 * Runs place autocomplete and detail requests and maps the results to the app's place models.
 */
class PlaceRepository(
    private val googleClient: PlacesDataSource,
    private val createSessionToken: () -> AutocompleteSessionToken = AutocompleteSessionToken::newInstance,
    private val searchHighlightStyle: CharacterStyle = StyleSpan(Typeface.BOLD),
) : PlaceRepositoryApi {
    /**
     * Read when each request is built, not when its Single is subscribed, so a request built
     * before a detail success still carries the old token.
     */
    private var sessionToken: AutocompleteSessionToken = createSessionToken()

    override fun autocomplete(request: PlaceSearchRequest): Call<List<PlacePrediction>> {
        // With null bounds no location bias is set and the query runs unbiased.
        val searchRequest = FindAutocompletePredictionsRequest.builder().apply {
            request.bounds?.let { bounds ->
                setLocationBias(RectangularBounds.newInstance(bounds))
            }
        }
            .setSessionToken(sessionToken)
            .setQuery(request.query)
            .build()

        // A prediction is dropped if any of its types appears in PlaceMapper.placeTypes(), so one
        // typed locality goes even if it is also typed political; the rest keep their order.
        return googleClient.findAutocompletePredictions2(searchRequest).map { response ->
            response.autocompletePredictions
                .filter { prediction -> prediction.types.intersect(PlaceMapper.placeTypes()).isEmpty() }
                .map { prediction -> with(PlaceMapper) { prediction.toPrediction(searchHighlightStyle) } }
        }
    }

    /**
     * The token is renewed in doOnSuccess, which runs before the mapping step, so a new session
     * starts even when toPlaceDetails then throws on a missing field.
     */
    override fun placeDetails(placeId: String): Call<PlaceDetails> {
        return fetchPlaceDetails(placeId, PlaceMapper.detailFields())
            .onErrorResumeNext { error ->
                if (!PlaceMapper.isAddressComponentError(error)) {
                    Call.error(error)
                } else {
                    if (Logger.isLoggable(LogLevel.WARN)) {
                        Logger.warn(
                            tag = this@PlaceRepository,
                            message = "Google Places request failed because of broken AddressComponent",
                            throwable = error,
                        )
                    }

                    // There is only one retry: its errors, a second AddressComponent error
                    // included, reach the subscriber because no handler follows it.
                    fetchPlaceDetails(
                        placeId,
                        PlaceMapper.detailFields() + Place.Field.ADDRESS_COMPONENTS,
                    )
                }
            }
            .doOnSuccess { sessionToken = createSessionToken() }
            .map { response -> with(PlaceMapper) { response.place.toPlaceDetails() } }
    }

    private fun fetchPlaceDetails(
        placeId: String,
        fields: List<Place.Field>,
    ): Call<FetchPlaceResponse> {
        val placeRequest = FetchPlaceRequest.builder(placeId, fields)
            .setSessionToken(sessionToken)
            .build()
        return googleClient.fetchPlace(placeRequest)
    }
}
