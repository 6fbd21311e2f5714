package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The phone number a verification code was sent to. */
@JsonClass(generateAdapter = true)
data class ApiPhoneVerificationResponse(
    @Json(name = "phone_number") val phoneNumber: String,
)
