/*
 * Turns ride state updates into purchase notices for rides that need a ticket, and handles the
 * user's follow-up actions on those notices. Each Ready state passes through shownTickets, then
 * activeTickets, which drops rides that need no ticket and rides whose ticket id is already in the
 * preference set. Then router maps what is left to a Notice. expand writes the current ride's
 * ticket id into that set, so later states of that ride no longer produce a notice. showMessage
 * works on its own: it watches one voucher and forwards a message whenever its state has matching
 * text.
 */
package app.ride

import api.models.ApiTicketingVoucher
import api.product.mapping.RideStatus
import app.logging.LogLevel
import app.logging.Logger
import app.res.StringIds
import app.ride.Notice.Style
import app.ride2.RideState
import app.ride2.ShowMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import preferences.Preference
import relay.IntentRelay
import text.UiText
import observer.TicketingObserver
import app.ride.TicketPurchaseDialog as ScreenRouter

class TicketPurchaseModel constructor(
    private val signaler: IntentRelay,
    private val coroutineScope: CoroutineScope,
    private val state: StateFlow<RideState>,
    private val ticketingObserver: TicketingObserver,
    private val ticketPurchaseDialogPersistence: Preference<Set<String>>,
) : ScreenRouter {

    /**
     * A Pending ride status gives the promo notice without a ticket id, and any other status gives
     * a ticket notice carrying the ride's ticket id; a notice equal to the one just before it is
     * dropped.
     */
    override val router: Flow<Notice> = flow<Notice> {
        activeTickets
            .collect { data ->
                val notice = when (data.rideStatus) {
                    is RideStatus.Pending -> Notice(
                        title = UiText.res(StringIds.stringPromo),
                        message = UiText.res(StringIds.stringVoucher),
                        style = Style.Promo
                    )
                    else -> Notice(
                        title = UiText.res(StringIds.stringProfile),
                        message = UiText.res(StringIds.stringTicket),
                        style = Style.Ticket(data.rideData.ticketId)
                    )
                }
                emit(notice)
            }
    }.distinctUntilChanged()

    /**
     * Initial states are skipped, so nothing reaches router before the first Ready state.
     */
    private val shownTickets: Flow<RideState.Ready> = flow<RideState.Ready> {
            state.collect { nextState ->
                if (nextState is RideState.Ready) {
                    emit(nextState)
                }
            }
        }

    private val activeTickets: Flow<RideState.Ready> = flow<RideState.Ready> {
            shownTickets
                .collect { nextState ->
                    val expanded = ticketPurchaseDialogPersistence.value.contains(nextState.rideData.ticketId)
                    val ticketRequired =
                        nextState.rideData.requiresTicket
                    val calriVikNotActive = !nextState.rideData.calriVikActive
                    // This only logs the mismatch when error logging is enabled; it does not stop
                    // the notice from being emitted below.
                    if (ticketRequired && calriVikNotActive) {
                        if (Logger.isLoggable(LogLevel.ERROR)) {
                            Logger.error(
                                this@TicketPurchaseModel,
                                "CalriVik is not active, but public transport ticket required." +
                                    "Jordan K. (PO) said once this is a miss-configuration. Blame him if its not and fix it!" +
                                    "If its a miss-configuration report back to backend/TSE/someone to fix backend." +
                                    "Nothing is broken from app side, but still this should be fixed!",
                                null
                            )
                        }
                    }
                    // The stored set is read again for every state, so a ride keeps passing only
                    // until expand stores its id.
                    if (!expanded && ticketRequired) {
                        emit(nextState)
                    }
                }
        }

    override fun showMessage(ticketId: String) {
        // Each call launches its own collection in the scope, which runs until the voucher flow
        // ends or the scope is cancelled.
        coroutineScope.launch {
            ticketingObserver
                .observeVoucher(ticketId)
                .mapNotNull {
                    when (it.state) {
                        // Redeemed and issued vouchers share the help text, and cancelled ones get
                        // the close text.
                        ApiTicketingVoucher.State.REDEEMED,
                        ApiTicketingVoucher.State.ISSUED -> {
                            UiText.res(StringIds.stringHelp)
                        }
                        ApiTicketingVoucher.State.CANCELLED -> {
                            UiText.res(StringIds.stringClose)
                        }
                        // These states map to null, which mapNotNull drops, so they show no
                        // message.
                        ApiTicketingVoucher.State.UNSUPPORTED,
                        ApiTicketingVoucher.State.INITIATED -> {
                            null
                        }
                    }
                }
                .collect {
                    signaler.forward(ShowMessage(it))
                }
        }
    }

    /**
     * Storing an id that is already in the set leaves the set unchanged, because plus on a set
     * ignores duplicates.
     */
    override fun expand() {
        // Throws IllegalStateException before the first Ready state. The ride's id is kept, so its
        // notice is not shown again.
        when (val value = state.value) {
            is RideState.Initial -> error("Wrong state")
            is RideState.Ready ->
                ticketPurchaseDialogPersistence.value += value.rideData.ticketId
        }
    }
}
