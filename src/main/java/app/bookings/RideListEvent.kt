/*
 * Defines the actions a ride list reports: tapping a ride, tapping a series, or opening the
 * more-options menu.
 */
package app.bookings

import app.eldezo.BookingOption

sealed interface RideListEvent {
    data class OnItemClick(val rideId: String) : RideListEvent
    data class OnMoreClick(val moreOptions: Set<BookingOption>, val isActiveTab: Boolean) : RideListEvent
    data class OnSeriesClick(val seriesId: String) : RideListEvent
}
