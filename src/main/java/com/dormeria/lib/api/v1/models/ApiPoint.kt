/*
 * Holds a coordinate read and written as the JSON keys lat and lng.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiPoint(val lat: Double, val lng: Double)
