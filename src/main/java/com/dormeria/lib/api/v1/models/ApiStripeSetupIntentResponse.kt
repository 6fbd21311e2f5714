/*
 * Declares the response body that holds a single client secret, read from the client_secret key.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Deprecated("")
@JsonClass(generateAdapter = true)
data class ApiStripeSetupIntentResponse(
    @Json(name = "client_secret")
    val clientSecret: String
)
