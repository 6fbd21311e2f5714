/*
 * Holds the ride options read from JSON: the passenger rule, whether matching goes by destination
 * time, and an optional prebooking window whose min and max are counted in seconds. When no
 * threshold is given, preBookingThreshold is null.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiRideOptions(
    val passengers: Passenger,
    @Json(name = "destination_time_based_matching") val destinationTimeBasedMatching: Boolean,
    @Json(name = "prebooking_threshold") val preBookingThreshold: PreBookingThreshold?,
) {
    /**
     * Passenger names are needed only for riders without a public transport ticket when this flag
     * is true.
     */
    @JsonClass(generateAdapter = true)
    data class Passenger(
        @Json(name = "name_required_if_no_public_transport_ticket") val nameRequiredIfNoPublicTransportTicket: Boolean,
    )

    @JsonClass(generateAdapter = true)
    data class PreBookingThreshold(
        @Json(name = "min") val minSeconds: Int,
        @Json(name = "max") val maxSeconds: Int,
    )
}
