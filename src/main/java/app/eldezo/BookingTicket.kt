package app.eldezo

import datetime.Instant2

/**
 * The ticket a booked ride's receipt option opens: the ride's own ticket, or a confirmed ticket
 * whose legs each have their reservation.
 */
sealed interface BookingTicket {
    data class Single(val id: String) : BookingTicket

    data class Confirmed(val ticketId: String, val legs: List<Leg>) : BookingTicket {
        data class Leg(val name: String, val reservationCode: String, val createdAt: Instant2)
    }
}
