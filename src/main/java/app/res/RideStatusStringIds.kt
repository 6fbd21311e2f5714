package app.res

import com.dormeria.passenger.R

/** Strings of the ride status screen's map buttons. */
object RideStatusStringIds {
    val share: Int = R.string.ride_status_share
}
