package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The new phone number with the code (password) of its verification. */
@JsonClass(generateAdapter = true)
data class ApiUpdatePhoneNumberRequest(
    @Json(name = "phone_number") val phoneNumber: String,
    val password: String,
)
