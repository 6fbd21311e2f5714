package app.page

import androidx.fragment.app.Fragment
import api.product.mapping.Station

fun newInstance(station: Station, rideId: String, showPTSchedules: Boolean): Fragment = StationsFragment().apply {
    // The schedule link is kept only when showPTSchedules is true; otherwise the copy carries null and no schedules load.
    stationArg = station.copy(publicTransportScheduleUrl = if (showPTSchedules) station.publicTransportScheduleUrl else null)
    rideIdArg = rideId
}
