package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Asks the server to send a verification code to [phoneNumber]. */
@JsonClass(generateAdapter = true)
data class ApiPhoneVerificationRequest(
    @Json(name = "phone_number") val phoneNumber: String,
)
