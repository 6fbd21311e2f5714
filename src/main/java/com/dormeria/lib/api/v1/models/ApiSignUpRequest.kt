/*
 * Carries the fields of a sign-up request. Moshi generates its adapter, @Json maps the snake_case
 * keys, and minimumAgeConfirmed is the only optional field.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Deprecated("Deprecated")
@JsonClass(generateAdapter = true)
public data class ApiSignUpRequest(
    @Json(name = "first_name") val firstName: String,
    @Json(name = "last_name") val lastName: String,
    @Json(name = "terms_accepted") val termsAccepted: Boolean,
    @Json(name = "minimum_age_confirmed") val minimumAgeConfirmed: Boolean?,
    val email: ApiEmail,
    val version: Int,
)
