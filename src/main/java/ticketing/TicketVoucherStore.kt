/*
 * Describes a closable store that publishes active and inactive voucher lists with a loaded flag,
 * plus a flow of message events, and a start call to begin work.
 */
package ticketing

import kotlinx.coroutines.flow.Flow
import text.UiText
import ticketing.voucher.UserTicketingVoucher

interface TicketVoucherStore : AutoCloseable {
    data class State(
        val activeTicketVouchers: List<UserTicketingVoucher>,
        val inactiveTicketVouchers: List<UserTicketingVoucher>,
        val loaded: Boolean,
    )

    val state: Flow<State>
    val events: Flow<UiText>

    fun start()
}
