package app.booking.model

/** Whether the ride can still be booked as drafted. */
sealed interface BookingValidity {
    /** Nothing to check: the ride is not reserved. */
    data object None : BookingValidity

    data object Valid : BookingValidity

    /** Not bookable; [list] holds the reasons to show the passenger. */
    data class Invalid(val list: List<String>) : BookingValidity
}
