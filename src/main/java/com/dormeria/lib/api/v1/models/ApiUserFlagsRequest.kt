/*
 * Carries a required version number and four optional Boolean flags, each mapped to a snake_case
 * JSON key; allowMarketing alone defaults to null when the constructor omits it.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Deprecated("")
data class ApiUserFlagsRequest(
    val version: Int,
    @Json(name = "terms_accepted") val termsAccepted: Boolean?,
    @Json(name = "minimum_age_confirmed") val minimumAgeConfirmed: Boolean?,
    @Json(name = "analytics_tracking") val analyticsTracking: Boolean?,
    @Json(name = "allow_marketing") val allowMarketing: Boolean? = null,
)
