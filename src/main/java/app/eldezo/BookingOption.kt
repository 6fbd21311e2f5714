package app.eldezo

/**
 * What the "more" sheet of a booked ride or ride series offers. The ride list builds these (as the
 * ride's and series' options) and the bookings screen shows and handles them.
 */
sealed interface BookingOption {
    sealed interface Action : BookingOption {
        data class Details(val seriesId: String) : Action
        data class Edit(val rideId: String) : Action
        data class Change(val rideId: String) : Action
        data class Skip(val rideId: String) : Action
        data class Reschedule(val rideId: String) : Action
        data class Receipt(val ticket: BookingTicket) : Action
        data class Url(val url: String) : Action
        data class Ride(val rideId: String) : Action
    }

    sealed interface SeriesAction : BookingOption {
        data class Series(val seriesId: String) : SeriesAction
    }
}
