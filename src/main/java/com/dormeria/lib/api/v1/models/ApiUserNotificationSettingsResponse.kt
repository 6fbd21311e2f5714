/*
 * Holds a notification setting's id, type and name strings plus its channels, all required and
 * non-null.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass
import app.payment2.NotificationChannel2

@JsonClass(generateAdapter = true)
@Deprecated("")
data class ApiUserNotificationSettingsResponse(
    val id: String,
    val type: String,
    val name: String,
    val channels: List<NotificationChannel2>
)
