package app.bookings

import app.eldezo.BookingOption

/** The place of [option] in the sheet: the ride first, then changes to it, then receipt, details and links. */
fun sortOrder(option: BookingOption): Int = when (option) {
    is BookingOption.Action.Ride -> 0
    is BookingOption.SeriesAction.Series -> 1
    is BookingOption.Action.Edit -> 2
    is BookingOption.Action.Change -> 3
    is BookingOption.Action.Skip -> 4
    is BookingOption.Action.Reschedule -> 5
    is BookingOption.Action.Receipt -> 6
    is BookingOption.Action.Details -> 7
    is BookingOption.Action.Url -> 8
}
