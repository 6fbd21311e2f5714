package app.destination

/** Destinations that notifications lead to. */
object DestinationRoutes {
    /** The user's tickets and their vouchers. */
    val voucherList: Destination = UserTickets
}
