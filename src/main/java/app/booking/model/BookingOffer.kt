package app.booking.model

import kotlinx.datetime.Instant

/**
 * What an inquiry for a product at a fixed time gives: bookable, or unavailable with the next time
 * the backend offers instead (null: none), on the asked time's day or on another.
 */
sealed interface BookingOffer {
    data object Accepted : BookingOffer

    sealed interface Unavailable : BookingOffer {
        data class NoAssistance(val nextAvailability: Instant?) : Unavailable

        data class SameZone(val nextAvailability: Instant?) : Unavailable

        data class OtherZone(val nextAvailability: Instant?) : Unavailable
    }
}
