package app.ride

import app.ride2.RideData
import kotlinx.coroutines.flow.Flow

/**
 * The ticket purchase dialog as TicketPurchaseModel implements it, with Kotlin properties: its
 * notices, the message for a bought ticket, closing it. The status screen reads it as the Java
 * ScreenRouter (DaggerRideStatusComponent adapts it).
 */
interface TicketPurchaseDialog {
    val router: Flow<Notice>

    fun showMessage(ticketId: String)

    fun expand()
}

// The ride's values under the names the dialog reads: the ride's public transport ticket is
// required, the ticketing product is on, and the dialog is kept per ride.
internal val RideData.requiresTicket: Boolean get() = showPublicTransportTicketRequiredReminder
internal val RideData.calriVikActive: Boolean get() = supportsTicketing
internal val RideData.ticketId: String get() = rideId
