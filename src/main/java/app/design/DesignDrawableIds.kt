package app.design

import com.dormeria.passenger.R

/** Drawables of the design system the ride status map buttons use. */
object DesignDrawableIds {
    val menu: Int = R.drawable.ic_menu
}
