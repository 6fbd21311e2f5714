/*
 * Turns Places SDK results into the app's PlacePrediction and PlaceDetails models, and holds the
 * two fixed lists the repository uses in its requests: the fields asked for on a detail fetch, and
 * the place types whose predictions are dropped. It also recognises the one SDK failure the
 * repository retries, an internal error whose message names AddressComponent.
 */
package app.places

import placemodel.PlaceDetails
import placemodel.PlacePrediction
import android.text.style.CharacterStyle
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.PlaceTypes

/**
 * Converts Google Places SDK models into the app's place models.
 */
internal object PlaceMapper {
    /**
     * Every field that toPlaceDetails reads with !! must be in this list, because without ID,
     * LOCATION, DISPLAY_NAME or FORMATTED_ADDRESS the mapping throws a NullPointerException.
     */
    private val DETAIL_FIELDS: List<Place.Field> = listOf(
        Place.Field.ID,
        Place.Field.ADDRESS_COMPONENTS,
        Place.Field.FORMATTED_ADDRESS,
        Place.Field.LOCATION,
        Place.Field.DISPLAY_NAME,
    )

    /**
     * Place types whose autocomplete predictions are left out of search results.
     */
    fun placeTypes(): List<String> {
        return PLACE_TYPES
    }

    fun detailFields(): List<Place.Field> {
        return DETAIL_FIELDS
    }

    /**
     * True only for an ApiException with status INTERNAL_ERROR whose message contains
     * AddressComponent; a null message gives false through the == true comparison.
     */
    fun isAddressComponentError(error: Throwable): Boolean {
        return error is ApiException &&
            error.statusCode == CommonStatusCodes.INTERNAL_ERROR &&
            error.message?.contains("AddressComponent") == true
    }

    /**
     * Both texts come back with searchHighlightStyle applied to the parts that match the query,
     * and every type string is upper-cased.
     */
    fun AutocompletePrediction.toPrediction(searchHighlightStyle: CharacterStyle): PlacePrediction {
        return PlacePrediction(
            primaryText = getPrimaryText(searchHighlightStyle),
            secondaryText = getSecondaryText(searchHighlightStyle),
            placeId = placeId,
            placeTypes = types.map { type -> type.uppercase() },
        )
    }

    fun Place.toPlaceDetails(): PlaceDetails {
        // Each component adds one pair per type it carries, so a component typed both locality and
        // political fills both keys; toMap keeps the last pair for a repeated key, and with no
        // components every address field below is an empty string.
        val addressMap = addressComponents?.asList()?.flatMap { component ->
            component.types.map { type -> type to component.name }
        }?.toMap().orEmpty()

        return PlaceDetails(
            id = id!!,
            latitude = location!!.latitude,
            longitude = location!!.longitude,
            name = displayName!!,
            formattedAddress = formattedAddress!!,
            route = addressMap["route"].orEmpty(),
            streetNumber = addressMap["street_number"].orEmpty(),
            postalCode = addressMap["postal_code"].orEmpty(),
            locality = addressMap["locality"].orEmpty(),
            administrativeArea = addressMap["administrative_area_level_1"].orEmpty(),
            country = addressMap["country"].orEmpty(),
        )
    }

    private val PLACE_TYPES: List<String> = listOf(
        PlaceTypes.COUNTRY,
        PlaceTypes.LOCALITY,
        PlaceTypes.SUBLOCALITY,
        PlaceTypes.SUBLOCALITY_LEVEL_1,
        PlaceTypes.SUBLOCALITY_LEVEL_2,
        PlaceTypes.SUBLOCALITY_LEVEL_3,
        PlaceTypes.SUBLOCALITY_LEVEL_4,
        PlaceTypes.SUBLOCALITY_LEVEL_5,
        PlaceTypes.ADMINISTRATIVE_AREA_LEVEL_1,
        PlaceTypes.ADMINISTRATIVE_AREA_LEVEL_2,
        PlaceTypes.ADMINISTRATIVE_AREA_LEVEL_3,
        PlaceTypes.ADMINISTRATIVE_AREA_LEVEL_4,
        PlaceTypes.ADMINISTRATIVE_AREA_LEVEL_5,
        PlaceTypes.FLOOR,
        PlaceTypes.POSTAL_CODE,
        PlaceTypes.POSTAL_CODE_PREFIX,
        PlaceTypes.POSTAL_CODE_SUFFIX,
        PlaceTypes.POSTAL_TOWN,
    )
}
