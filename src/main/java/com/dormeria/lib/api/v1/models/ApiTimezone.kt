package com.dormeria.lib.api.v1.models

/** The API's time zone object; [TimezoneAdapter] turns it into a ZoneId. */
data class ApiTimezone(val id: String)
