package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass

/** The API's time zone object; [TimezoneAdapter] turns it into a ZoneId. */
@JsonClass(generateAdapter = true)
data class ApiTimezone(val id: String)
