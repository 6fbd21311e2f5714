package app.res

import app.destination.TicketDetail
import app.ticket.Ticket
import navigation.Navigator

/** Opens the ticket of the booking [bookingId] (the ride), or, without one, the ticket [ticketId]. */
internal fun navigateToTicket(navigator: Navigator, bookingId: String?, ticketId: String, variant: String?) =
    navigator.navigate(TicketDetail(Ticket.Ride(bookingId ?: ticketId)))
