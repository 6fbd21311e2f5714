package cards

import com.dormeria.passenger.R

/** String resources for showing a card. */
object CardFormatResources {
    /** Card name, number, expiry month and two-digit expiry year. */
    val cardWithExpiry: Int = R.string.card_with_expiry
}
