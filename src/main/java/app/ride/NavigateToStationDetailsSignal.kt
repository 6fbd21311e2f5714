/*
 * Scene event carrying a station, an optional time and a flag for station details.
 */
package app.ride

import api.product.mapping.Station
import app.ride2.StationSceneEvent
import kotlinx.datetime.Instant

internal data class NavigateToStationDetailsSignal(
    val station: Station,
    val time: Instant?,
    val checkSchedulers: Boolean,
) : StationSceneEvent
