package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Signs in: the phone number with the code (password) its verification request sent. */
@JsonClass(generateAdapter = true)
data class ApiRequestTokenRequest(
    @Json(name = "phone_number") val phoneNumber: String,
    val password: String,
)
