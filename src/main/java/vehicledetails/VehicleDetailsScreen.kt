package vehicledetails

import androidx.fragment.app.Fragment

/** The screen of destination VehicleDetails. */
fun vehicleDetailsScreen(rideId: String): Fragment = VehicleDetailsFragmentFactory.create(rideId)
