package app.booking.model

/** The driver-note option of a ride offer: not offered, offered but empty, or written. */
sealed class DriverNote {
    object Hidden : DriverNote()

    object Visible : DriverNote()

    data class DriverNoteText(val text: String) : DriverNote()
}
