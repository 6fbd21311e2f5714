package com.dormeria.lib.api.v1.models

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.ZoneId

/** Converts an [ApiTimezone] from the API into a [ZoneId] and vice versa. */
@Deprecated("Deprecated")
internal class TimezoneAdapter {
    /**
     * ZoneId.of throws on an unknown or malformed id, failing the surrounding parse.
     */
    @FromJson
    fun fromJson(timezone: ApiTimezone): ZoneId = ZoneId.of(timezone.id)

    @ToJson
    fun toJson(timezone: ZoneId): ApiTimezone = ApiTimezone(timezone.id)
}
