/*
 * Its single case asks to open station details, with an optional time and ride id.
 */
package app.booking

import api.product.mapping.Station
import kotlinx.datetime.Instant

internal sealed interface NavigationSignal {
    data class NavigateToStationDetailsSignal(
        val station: Station,
        val time: Instant?,
        val checkSchedulers: Boolean,
        val rideId: String,
    ) : NavigationSignal
}
