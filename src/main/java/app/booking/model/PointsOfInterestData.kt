package app.booking.model

import places.PointOfInterest

data class PointsOfInterestData(
    val pointsOfInterest: List<PointOfInterest> = emptyList(),
    val stations: List<Station> = emptyList(),
    val selectedPointOfInterestId: String? = null,
) {

    /**
     * This returns a new list with points of interest first, then stations. Duplicates are kept.
     */
    fun getAllPointsAndStations() = pointsOfInterest + stations
}
