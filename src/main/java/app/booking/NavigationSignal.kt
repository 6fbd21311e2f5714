package app.booking

import api.product.mapping.Station
import vj.i_2

internal sealed interface NavigationSignal {
    /**
     * One-off request to open a station's details; time may be null.
     */
    data class NavigateToStationDetailsSignal(
        val station: Station,
        val time: i_2?,
        val checkSchedulers: Boolean,
        val rideId: String,
    ) : NavigationSignal
}
