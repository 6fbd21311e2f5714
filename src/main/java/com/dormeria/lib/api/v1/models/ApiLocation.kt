/*
 * Describes a location for API JSON: coordinates, optional address parts, an optional time,
 * waypoint and station details, and a walking duration and track. Snake_case JSON keys are mapped
 * through @Json names.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.Instant

/**
 * lat, lng and displayTimes are non-null and have no defaults, so every instance must supply them.
 */
@Deprecated("")
@JsonClass(generateAdapter = true)
data class ApiLocation(
    val lat: Double,
    val lng: Double,
    @Json(name = "location_name") val locationName: String?,
    @Json(name = "street_name") val streetName: String?,
    @Json(name = "street_number") val streetNumber: String?,
    @Json(name = "postal_code") val postalCode: String?,
    val city: String?,
    val county: String?,
    val country: String?,
    val type: String?,
    val time: Instant?,
    @Json(name = "waypoint_type") val waypointType: String?,
    @Json(name = "station_id") val stationId: String?,
    @Json(name = "walking_duration") val walkingDuration: Long?,
    @Json(name = "walking_track") val walkingTrack: ApiTrack?,
    @Json(name = "station") val station: ApiStationResponse?,
    @Json(name = "display_times") val displayTimes: List<Instant>,
)
