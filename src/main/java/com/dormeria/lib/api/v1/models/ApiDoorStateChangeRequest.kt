/*
 * Request body carrying one desired door state. DoorState maps the JSON string unlocked to
 * UNLOCKED, and UNSUPPORTED is the name given to the Fallback annotation.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Deprecated("")
@JsonClass(generateAdapter = true)
data class ApiDoorStateChangeRequest(
  @Json(name = "desired_state") val desiredState: DoorState,
) {

  @json.Fallback(name = "UNSUPPORTED")
  @JsonClass(generateAdapter = false)
  enum class DoorState {
    @Json(name = "unlocked")
    UNLOCKED,
    UNSUPPORTED,
  }
}
