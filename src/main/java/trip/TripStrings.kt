package trip

import com.dormeria.passenger.R

/** Texts of a trip's map markers. */
object TripStrings {
    @JvmField val driverETA: Int = R.string.driverETA
}
