package api.product.mapping

import api.models.ApiAvatar
import api.models.Location
import java.io.Serializable

/**
 * A stop of the service area; [publicTransportScheduleUrl] links its public transport timetable,
 * [stopCode] names it there. Its place and picture are not kept when the station is serialized.
 */
data class Station(
    val id: String,
    val name: String?,
    val publicTransportScheduleUrl: String?,
    val stopCode: String? = null,
    val description: String? = null,
    @Transient val address: Location? = null,
    @Transient val avatar: ApiAvatar? = null,
) : Serializable
