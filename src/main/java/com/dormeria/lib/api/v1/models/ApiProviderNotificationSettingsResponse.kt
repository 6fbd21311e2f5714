/*
 * Holds one notification settings record with required id, type, name and channel list; marked
 * deprecated.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass
import app.payment2.NotificationChannel2

@Deprecated("")
@JsonClass(generateAdapter = true)
public data class ApiProviderNotificationSettingsResponse(
    public val id: String,
    public val type: String,
    public val name: String,
    public val channels: List<NotificationChannel2>,
)
