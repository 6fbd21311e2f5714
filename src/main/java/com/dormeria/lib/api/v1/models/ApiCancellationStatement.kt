package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A statement that can be given when a ride is cancelled.
 * [id] identifies the statement.
 * [title] is the statement's title.
 * [suitableForEldeZo] indicates if this statement should apply in case a ride series was cancelled.
 * [suitableForSingleRides] indicates if this statement should apply in case a single ride was cancelled.
 */
@JsonClass(generateAdapter = true)
@Deprecated("API model")
public data class ApiCancellationStatement(
    val id: String,
    val title: String,
    @Json(name = "suitable_for_ride_series") val suitableForEldeZo: Boolean,
    @Json(name = "suitable_for_single_rides") val suitableForSingleRides: Boolean
)
