package api.product.mapping

import java.io.Serializable

/** A stop of the service area; [publicTransportScheduleUrl] links its public transport timetable. */
data class Station(
    val id: String,
    val name: String?,
    val publicTransportScheduleUrl: String?,
) : Serializable
