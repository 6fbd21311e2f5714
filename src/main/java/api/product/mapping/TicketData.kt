package api.product.mapping

/**
 * The ticket of a ride as the ride screens show it: a plain ticket with only its title, or one
 * ticket code per passenger (Ride.toPassengerRideInfo).
 */
sealed interface TicketData {
    val title: String

    data class Simple(override val title: String) : TicketData

    data class WithPassengers(
        override val title: String,
        val passengers: List<Passenger>,
    ) : TicketData {
        /** [ticketCode] is the passenger's code with its balance and currency. */
        data class Passenger(
            val name: String,
            val ticketCode: Any,
            val productName: String?,
        )
    }
}
