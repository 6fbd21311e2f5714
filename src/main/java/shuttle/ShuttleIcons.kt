package shuttle

import com.dormeria.passenger.R

/** The shuttle drawn on the offers sheet while offers load. */
object ShuttleIcons {
    @JvmField val shuttle = R.drawable.shuttle
}
