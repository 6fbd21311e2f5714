package promo

import com.dormeria.passenger.R

/** The messages of a promo code that does not pass validation. */
object PromoErrorResourceIds {
    val empty = R.string.promo_code_empty
    val wrongLength = R.string.promo_code_wrong_length
    val invalid = R.string.promo_code_invalid
}
