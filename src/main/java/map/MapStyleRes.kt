package map

import com.dormeria.passenger.R

/** The maps' style (raw JSON of MapStyleOptions). */
object MapStyleRes {
    val STYLE = R.raw.map_style
}
