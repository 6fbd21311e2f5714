/*
 * Carries a station, a ride id and the showPTSchedules flag for station details.
 */
package app.booking

import api.product.mapping.Station

data class NavigateToStationDetailsData(
    val station: Station,
    val showPTSchedules: Boolean,
    val rideId: String,
)
