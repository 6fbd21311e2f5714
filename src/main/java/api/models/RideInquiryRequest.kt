package api.models

import com.squareup.moshi.JsonClass
import kotlinx.datetime.Instant

/**
 * Asks whether product [rideId] can take a ride between [departure] and [arrival] (each place with
 * the time the ride leaves or reaches it, where one is asked), for [passengers] when known.
 */
@JsonClass(generateAdapter = true)
data class RideInquiryRequest(
    val rideId: String,
    val departure: Place,
    val arrival: Place,
    val passengers: List<ApiPassengerSelectionRequest>?,
) {
    data class Place(
        val lat: Double?,
        val lng: Double?,
        val name: String?,
        val nearbyPlace: String?,
        val railwayStationName: String?,
        val address: String?,
        val city: String?,
        val addressNumber: String?,
        val zip: String?,
        val lounge: Instant?,
        val optionalAddressText: String?,
    )
}
