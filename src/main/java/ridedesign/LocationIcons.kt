package ridedesign

import com.dormeria.passenger.R

/** Icons of ride locations. */
object LocationIcons {
    /** Marks an accessible location (RideLocation.toCoordinateModel). */
    @JvmField val LOCATION: Int = R.drawable.LOCATION
}
