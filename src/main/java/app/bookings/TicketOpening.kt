package app.bookings

import app.destination.TicketDetail
import app.ticket.Ticket
import datetime.Instant2
import navigation.Navigator

/** Opens the details of the reservation [reservationCode] (made at [createdAt]) of the ticket [ticketId]. */
fun openTicket(navigator: Navigator, ticketId: String, reservationCode: String, createdAt: Instant2) =
    navigator.navigate(TicketDetail(Ticket.Reservation(ticketId, reservationCode, createdAt)))
