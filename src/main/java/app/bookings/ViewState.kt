/*
 * The display counterpart of State, holding formatted rows instead of bookings.
 */
package app.bookings

import app.eldezo.BookingListItem

data class ViewState(
    val hasOngoingRide: Boolean,
    val tabs: Set<Tab<BookingListItem.RideBookingItem, BookingListItem.EldeZoBookingItem>>
) {
    /**
     * Throws when no tab is selected.
     */
    val activeTab: Tab<BookingListItem.RideBookingItem, BookingListItem.EldeZoBookingItem> get() = tabs.first { it.selected }
}
