/*
 * Keeps the bookings list's string resource ids as @JvmField constants, so Java code reads them as
 * plain static fields.
 */
package app.bookings

import com.dormeria.passenger.R

/** Texts of the bookings list: tab labels, option titles and its error messages. */
object ErrorMessages {
    /**
     * ACTIVE and PAST label the two tabs.
     */
    @JvmField val ACTIVE: Int = R.string.bookings_ACTIVE
    @JvmField val PAST: Int = R.string.bookings_PAST
    @JvmField val bookings: Int = R.string.bookings_bookings
    @JvmField val cancelSeries: Int = R.string.bookings_cancelSeries
    @JvmField val change: Int = R.string.bookings_change
    @JvmField val details: Int = R.string.bookings_details
    @JvmField val edit: Int = R.string.bookings_edit
    @JvmField val openUrl: Int = R.string.bookings_openUrl
    @JvmField val reschedule: Int = R.string.bookings_reschedule
    @JvmField val ride: Int = R.string.bookings_ride
    @JvmField val rideSelectionUnavailable: Int = R.string.bookings_rideSelectionUnavailable
    /**
     * series and cancelSeries title the series rows' options.
     */
    @JvmField val series: Int = R.string.bookings_series
    @JvmField val skip: Int = R.string.bookings_skip
}
