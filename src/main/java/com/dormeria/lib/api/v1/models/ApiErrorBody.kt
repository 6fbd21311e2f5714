/*
 * Wraps a list of API errors, each a message and a code; api_errors defaults to an empty list.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Deprecated("")
@JsonClass(generateAdapter = true)
data class ApiErrorBody(
    @Json(name = "api_errors") val apiErrors: List<ApiError> = emptyList(),
) {
    @Deprecated("")
    @JsonClass(generateAdapter = true)
    data class ApiError(
        val message: String,
        val code: String,
    )
}
