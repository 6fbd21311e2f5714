/*
 * Holds an email address and three optional flags, newsletter, receipt and confirmed, for JSON
 * mapping.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Deprecated("")
@JsonClass(generateAdapter = true)
data class ApiEmail(
    @Json(name = "email_address") val emailAddress: String,
    val newsletter: Boolean?,
    val receipt: Boolean?,
    val confirmed: Boolean?,
)
