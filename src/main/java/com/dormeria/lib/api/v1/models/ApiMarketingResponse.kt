/*
 * Holds a marketing record read from JSON; created_at and updated_at map to createdAt and
 * updatedAt, and all five properties are non-null.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.Instant

@JsonClass(generateAdapter = true)
@Deprecated("")
data class ApiMarketingResponse(
    val id: String,
    @param:Json(name = "created_at") val createdAt: Instant,
    @param:Json(name = "updated_at") val updatedAt: Instant,
    val type: String,
    val user: ApiAuthenticatedUserResponse,
)
