package app.di

import com.dormeria.passenger.R

/** Drawables of the offers sheet's cards. */
object FieldUtils {
    @JvmField val hopSeparator = R.drawable.hop_separator
    @JvmField val arrow = R.drawable.offer_arrow
}
