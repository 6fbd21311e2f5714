package app.booking.model

import places.PointOfInterest
import map.MapTrack

data class PointsOfInterestData(
    val pointsOfInterest: List<PointOfInterest> = emptyList(),
    val stations: List<Station> = emptyList(),
    val selectedPointOfInterestId: String? = null,
    /** The route drawn to the selected point of interest, while one is shown. */
    val routeInfo: MapTrack? = null,
) {

    /**
     * This returns a new list with points of interest first, then stations. Duplicates are kept.
     */
    fun getAllPointsAndStations() = pointsOfInterest + stations
}
