package app.bookings

import com.dormeria.passenger.R

/** Texts of the booked ride and series rows. */
object LabelText {
    @JvmField val cancelledByOperator: Int = R.string.bookings_cancelledByOperator
    @JvmField val cancelledByUnknown: Int = R.string.bookings_cancelledByUnknown
    @JvmField val eldeZoSchedule: Int = R.string.bookings_eldeZoSchedule
    @JvmField val eldeZoCount: Int = R.string.bookings_eldeZoCount
    @JvmField val eldeZoTitle: Int = R.string.bookings_eldeZoTitle
    @JvmField val rideNotProcessed: Int = R.string.bookings_rideNotProcessed
    @JvmField val rideDone: Int = R.string.bookings_rideDone
    @JvmField val rideNotDone: Int = R.string.bookings_rideNotDone
}

/** Icons of a series ride's label by its kind. */
object LabelKind {
    @JvmField val neutral: Int = R.drawable.ic_label_neutral
    @JvmField val pending: Int = R.drawable.ic_label_pending
    @JvmField val positive: Int = R.drawable.ic_label_positive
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
