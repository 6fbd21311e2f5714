package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The user's editable fields; [version] is the version the change was made on (a stale one is
 * answered with 409). Null fields are sent as null.
 */
@JsonClass(generateAdapter = true)
data class ApiUpdateUserRequest(
    @Json(name = "first_name") val firstName: String?,
    @Json(name = "last_name") val lastName: String?,
    val email: ApiEmail?,
    val version: Int,
)
