// Stand-in (see README): the screen of this destination is not in the build yet; it opens the
// placeholder screen. Replaced by the real screen function when its fragment comes in.
package station

import androidx.fragment.app.Fragment
import api.product.mapping.Station
import screens.standin.standIn

fun stationFragment(station: Station, rideId: String, showPTSchedules: Boolean): Fragment = standIn("stationFragment")
