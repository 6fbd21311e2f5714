package app.resources

import com.dormeria.passenger.R

/** Resource ids of the app's service keys. */
object ResourceFormats {
    @JvmField val MAPS_KEY: Int = R.string.maps_key
}
