package app.page

import androidx.fragment.app.Fragment
import api.product.mapping.Station

fun newInstance(station: Station, rideId: String, deemphasizeStationName: Boolean): Fragment = StationsFragment().apply {
    // The name is kept only when deemphasizeStationName is true; otherwise the copy carries null.
    stationArg = station.copy(name = if (deemphasizeStationName) station.name else null)
    rideIdArg = rideId
}
