package app.booking.domain

import app.booking.model.BookingValidity
import kotlinx.datetime.Instant

/** Whether a reserved ride, made at [createdAt] and held until [reservedUntil], can still be booked. */
fun interface CalculateBookingValidity {
    fun calculate(createdAt: Instant, reservedUntil: Instant?): BookingValidity
}
