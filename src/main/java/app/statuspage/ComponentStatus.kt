/*
 * Status values of a status-page component, each read from its snake_case JSON name.
 */
package app.statuspage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
@json.Fallback(name = "UNSUPPORTED")
enum class ComponentStatus {
    @Json(name = "operational")
    OPERATIONAL,

    @Json(name = "degraded_performance")
    DEGRADED_PERFORMANCE,

    @Json(name = "partial_outage")
    PARTIAL_OUTAGE,

    @Json(name = "major_outage")
    MAJOR_OUTAGE,

    @Json(name = "under_maintenance")
    UNDER_MAINTENANCE,

    /**
     * Has no JSON name. It is the entry that the Fallback annotation above names.
     */
    UNSUPPORTED,
}
