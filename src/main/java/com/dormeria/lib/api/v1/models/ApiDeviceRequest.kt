/*
 * Request body holding a device token and an encrypted-notifications flag that defaults to true.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Deprecated("")
@JsonClass(generateAdapter = true)
data class ApiDeviceRequest(
  val token: String,
  @Json(name = "supports_encrypted_notifications") val supportsEncryptedNotifications: Boolean =
      true,
)
