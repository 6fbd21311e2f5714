/*
 * Wraps one required client_token string from JSON; the class is marked deprecated with an empty
 * message.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Deprecated("")
@JsonClass(generateAdapter = true)
data class ApiPaypalClientTokenResponse(
    @Json(name = "client_token")
    val clientToken: String,
)
