/*
 * Driver record: connected_vehicle_id is required, while display_name may be null.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Deprecated("")
@JsonClass(generateAdapter = true)
data class ApiDriver(
  @Json(name = "connected_vehicle_id") val connectedVehicleId: String,
  @Json(name = "display_name") val displayName: String?,
)
