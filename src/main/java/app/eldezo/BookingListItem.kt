package app.eldezo

import text.UiText

/** A row of the bookings list: a booked ride or a ride series, with its texts formatted. */
sealed interface BookingListItem {
    val id: String
    val moreOptions: Set<BookingOption>

    data class RideBookingItem(
        override val id: String,
        override val moreOptions: Set<BookingOption>,
        val originTimeText: UiText,
        val originText: String,
        val destinationText: String,
        val paymentText: UiText?,
        val isPartOfRide: Boolean,
        val showPublicTransportTicketRequiredReminder: Boolean,
        val cancelledByText: UiText?,
        val destinationTimeText: UiText,
    ) : BookingListItem

    data class EldeZoBookingItem(
        override val id: String,
        val originTimeText: UiText,
        val originText: String,
        val destinationText: String,
        override val moreOptions: Set<BookingOption>,
        val countText: UiText,
    ) : BookingListItem
}

/** Formats booked rides and ride series into rows of the bookings list. */
interface RideBookingItemFormatter {
    fun mapRideBooking(rideBooking: RideBooking): BookingListItem.RideBookingItem
    fun mapSeriesBooking(eldeZoBooking: EldeZoBooking): BookingListItem.EldeZoBookingItem
}
