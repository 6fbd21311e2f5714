package app.screen

import api.product.mapping.BookingTime
import api.product.mapping.Passenger
import app.booking2.BookingConstraints
import java.io.Serializable
import places.MapSegment.ResolvedRideSetting

/** What SylaVo's screen edits: the passengers of a booking not yet made, or of a booked ride. Kept in the fragment's arguments. */
sealed class Information : Serializable {
    abstract val passengers: List<Passenger>
    abstract val constraints: BookingConstraints

    data class NewBooking(
        override val passengers: List<Passenger>,
        override val constraints: BookingConstraints,
        val origin: ResolvedRideSetting,
        val destination: ResolvedRideSetting,
        val bookingTime: BookingTime,
        val productId: String,
        val requiresFixedStation: Boolean,
    ) : Information()

    data class NavigationOutcome(
        val rideId: String,
        override val passengers: List<Passenger>,
        override val constraints: BookingConstraints,
    ) : Information()
}
