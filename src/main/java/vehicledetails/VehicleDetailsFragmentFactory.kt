/*
 * Creates a VehicleDetailsFragment with its ride ID argument set.
 */
package vehicledetails

import androidx.fragment.app.Fragment

object VehicleDetailsFragmentFactory {
    fun create(rideId: String): Fragment {
        return VehicleDetailsFragment().apply { this.rideIdArg = rideId }
    }
}
