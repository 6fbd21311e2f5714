/*
 * Describes a station with coordinates, address parts, an avatar and public transport data. Moshi
 * generates its adapter, and @Json maps the snake_case keys, some to differently named properties.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import api.models.TransportType

/**
 * Only id, lat, lng, locationName and visibleOnMap are non-null; every other field is nullable.
 */
@Deprecated("Deprecated")
@JsonClass(generateAdapter = true)
data class ApiStationResponse(
    val id: String,
    val lat: Double,
    val lng: Double,
    @Json(name = "location_name") val locationName: String,
    @Json(name = "street_name") val streetName: String?,
    @Json(name = "street_number") val streetNumber: String?,
    @Json(name = "postal_code") val postalCode: String?,
    val city: String?,
    val county: String?,
    val country: String?,
    val description: String?,
    val avatar: ApiAvatar?,
    @Json(name = "transport_station_types") val publicTransportTypes: List<TransportType>?,
    @Json(name = "transport_connections_url") val publicTransportScheduleUrl: String?,
    @Json(name = "visible_on_map") val visibleOnMap: Boolean,
)
