package api.models

import com.squareup.moshi.JsonClass

/**
 * A ride inquiry: the product, who rides with which options, and where from and to. The origin
 * carries the departure-side time and the destination the arrival-side time. Names are the API's.
 */
@JsonClass(generateAdapter = true)
data class ApiRideRequest(
    val product_id: String,
    val passengers: List<ApiPassengerSelectionRequest>,
    val options: List<ApiOption>,
    val origin: Location,
    val destination: Location,
    val driver_note: String?,
)
