/*
 * Models the user tickets screen as Loading, or as ready with active and past vouchers, an
 * optional selected web ticket URL and a refreshing flag.
 */
package usertickets

import ticketing.voucher.UserTicketingVoucher as TicketItem

internal sealed interface UserTicketsState {
    data object Loading : UserTicketsState

    data class ReadyUserTickets(
        val activeVouchers: List<TicketItem>,
        val pastVouchers: List<TicketItem>,
        val selectedWebTicketUrl: String?,
        val refreshing: Boolean,
    ) : UserTicketsState
}
