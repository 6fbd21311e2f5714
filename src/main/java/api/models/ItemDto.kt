package api.models

import com.squareup.moshi.JsonClass
import kotlinx.datetime.Instant

/**
 * One public transport departure of a station's schedule: the line, where it goes, its platform
 * and the planned and (when known) expected departure time.
 */
@JsonClass(generateAdapter = true)
data class ItemDto(
    val lineName: String,
    val destination: String,
    val platformName: String?,
    val platform: String?,
    val transportType: TransportType,
    val plannedTime: Instant,
    val expectedTime: Instant?,
)
