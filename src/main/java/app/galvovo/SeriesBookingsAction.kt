/*
 * Contract for fetching series bookings: Success holds the bookings, Failure an optional
 * user-facing message.
 */
package app.galvovo

import app.eldezo.EldeZoBooking
import text.UiText

interface SeriesBookingsAction {
    suspend fun fetch(): SeriesBookingsResult

    sealed class SeriesBookingsResult {
        data class Success(val eldeZoBookings: List<EldeZoBooking>) : SeriesBookingsResult()
        data class Failure(val userMessage: UiText?) : SeriesBookingsResult()
    }
}
