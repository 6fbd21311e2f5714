package app.di

import com.dormeria.passenger.R

/** String resources of the fare texts. */
object DiscountItem {
    @JvmField val oload_discount_value = R.string.oload_discount_value
}
