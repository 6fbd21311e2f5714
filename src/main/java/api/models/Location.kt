package api.models

import com.dormeria.lib.api.v1.models.ApiStationResponse
import com.dormeria.lib.api.v1.models.ApiTrack
import kotlinx.datetime.Instant

/**
 * A place of a ride (origin, pickup, drop-off, destination): its point, its address parts and,
 * at a station, the station. [time] is when the ride is there, if known; [displayTimes] the times
 * shown for it. The fields after [county] follow the API's location (ApiLocation).
 */
data class Location(
    val latitude: Double,
    val longitude: Double,
    val streetName: String?,
    val city: String?,
    val country: String?,
    val streetNumber: String?,
    val locationName: String?,
    val postalCode: String?,
    val county: String?,
    val type: String?,
    val time: Instant?,
    val waypointType: String?,
    val stationId: String?,
    val walkingDuration: Long?,
    val walkingTrack: ApiTrack?,
    val station: ApiStationResponse?,
    val displayTimes: List<Instant>,
    /** The stop's details, where the API gives them (a leg's end that is a station). */
    val rideDetails: RideDetailsResponse? = null,
) {
    /** The station's id, by which a tap on the map names it. */
    val id: String? get() = stationId
}
