package app.di

import com.dormeria.passenger.R

/** Drawables of the offers sheet's cards and the product sheet's close button. */
object FieldUtils {
    @JvmField val hopSeparator = R.drawable.hop_separator
    @JvmField val arrow = R.drawable.offer_arrow
    @JvmField val icon = R.drawable.ic_close
}
