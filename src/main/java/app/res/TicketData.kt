package app.res

/**
 * The ride's ticket as the status screen opens it: one ticket by id, or a booking's tickets to
 * pick one from.
 */
sealed interface TicketData {
    data class Direct(val ticketId: String) : TicketData

    data class Selection(val bookingId: String, val items: List<Item>) : TicketData

    data class Item(val ticketId: String, val variant: String?, val label: String)
}
