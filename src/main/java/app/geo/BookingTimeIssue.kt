package app.geo

/** Why a booking time can't be booked with the current time picker config ([checkBookingTime]). */
enum class BookingTimeIssue {
    IN_PAST,
    TOO_EARLY,
    TOO_LATE,
}
