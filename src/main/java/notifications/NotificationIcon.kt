package notifications

import com.dormeria.passenger.R

/** Icons of payment rows. */
object NotificationIcon {
    @JvmField val wallet: Int = R.drawable.wallet
}
