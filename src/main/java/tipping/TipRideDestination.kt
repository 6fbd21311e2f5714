package tipping

import androidx.fragment.app.Fragment
import app.tipping.newInstance

/** The tipping dialog for the ride [rideId]. */
fun tipRideDestination(rideId: String): Fragment = newInstance(rideId)
