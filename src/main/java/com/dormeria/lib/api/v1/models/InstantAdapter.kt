package com.dormeria.lib.api.v1.models

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.Instant
import java.time.OffsetDateTime

/** The API's timestamps: ISO-8601 with an offset ("2024-05-01T10:15:00+02:00" or "...Z") to [Instant]; written in UTC. */
internal class InstantAdapter {
    @FromJson
    fun fromJson(timestamp: String): Instant = OffsetDateTime.parse(timestamp).toInstant()

    @ToJson
    fun toJson(instant: Instant): String = instant.toString()
}
