package station

import androidx.fragment.app.Fragment
import api.product.mapping.Station
import app.page.newInstance

/** The stations destination's screen: the station's page, with its departures after the ride. */
fun stationFragment(station: Station, rideId: String, showPTSchedules: Boolean): Fragment =
    newInstance(station, rideId, showPTSchedules)
