package app.res

import com.dormeria.passenger.R

/** The texts of the status screen's share and ride dialog. */
internal object PartialText {
    val share_message = R.string.share_message
    val statusBooked = R.string.status_booked
    val CANCEL_AND_BUY_YOUR_OWN = R.string.cancel_and_buy_your_own
    val go = R.string.go
}
