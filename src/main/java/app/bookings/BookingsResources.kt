package app.bookings

import com.dormeria.passenger.R

/** Texts of the booked ride and series rows. */
object LabelText {
    @JvmField val cancelledByOperator: Int = R.string.bookings_cancelledByOperator
    @JvmField val cancelledByUnknown: Int = R.string.bookings_cancelledByUnknown
    @JvmField val eldeZoSchedule: Int = R.string.bookings_eldeZoSchedule
    @JvmField val eldeZoCount: Int = R.string.bookings_eldeZoCount
}

/** Messages of the bookings view model. */
object BookingsResourceIds {
    @JvmField val ongoingRideMessage: Int = R.string.ongoingRideMessage
}

/** Icons of the bookings sheet's ride options. */
object MyProductsToolbar {
    @JvmField val details: Int = R.drawable.ic_booking_details
    @JvmField val edit: Int = R.drawable.ic_booking_edit
    @JvmField val change: Int = R.drawable.ic_booking_change
    @JvmField val skip: Int = R.drawable.ic_booking_skip
    @JvmField val reschedule: Int = R.drawable.ic_booking_reschedule
}
