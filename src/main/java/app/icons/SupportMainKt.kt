package app.icons

import com.dormeria.passenger.R

/** Icons of the receipt, link and ride options. */
object SupportMainKt {
    @JvmField val receipt: Int = R.drawable.ic_booking_receipt
    @JvmField val link: Int = R.drawable.ic_booking_link
    @JvmField val ride: Int = R.drawable.ic_booking_ride
}
