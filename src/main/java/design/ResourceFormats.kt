package design

import com.dormeria.passenger.R

/** Texts other texts are formatted with. */
object ResourceFormats {
    @JvmField val appName = R.string.app_name
}
