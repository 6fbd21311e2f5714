/*
 * An announcement as the API sends it: snake_case JSON keys mapped onto camelCase fields, and
 * additionalInformationUrl the only member that may be null.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.time.Instant

@JsonClass(generateAdapter = true)
data class ApiAnnouncement(
    val id: String,
    val title: String,
    val text: String,
    @Json(name = "starts_at") val startsAt: Instant,
    @Json(name = "ends_at") val endsAt: Instant,
    val severity: Severity,
    @Json(name = "created_at") val createdAt: Instant,
    @Json(name = "updated_at") val updatedAt: Instant,
    @Json(name = "show_on_every_app_start") val showOnEveryAppStart: Boolean,
    @Json(name = "additional_information_url") val additionalInformationUrl: String?,
) {
    @json.Fallback(name = "UNSUPPORTED")
    enum class Severity {
        /**
         * The lowercase JSON values map onto these constants.
         */
        @Json(name = "info") INFO,
        @Json(name = "warning") WARNING,
        @Json(name = "danger") DANGER,
        UNSUPPORTED,
    }
}
