/*
 * Turns a list of vouchers into a live stream. Each voucher id is observed separately, the
 * per-voucher streams are combined, and every combined snapshot is formatted again into user
 * vouchers. The input vouchers supply only their ids, and observation starts only when the
 * returned flow is collected.
 */
package app.ticketing2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import observer.TicketingObserver
import ticketing.voucher.UserTicketingVoucher

class TicketingVouchersFlow(
    private val ticketingObserver: TicketingObserver,
    private val formatTicketingVoucherAction: FormatTicketingVoucherAction
) : TicketingVouchersSource {

    override fun flowVouchers(
        userTicketingVouchers: List<UserTicketingVoucher>
    ): Flow<List<UserTicketingVoucher>> = flow {
        val flows = userTicketingVouchers.map { voucher ->
            ticketingObserver.observeVoucher(
                ticketingVoucherId = voucher.id
            )
        }

        // combine waits until every observed voucher has emitted once. After that it emits a new
        // list on each change, keeping the order of the input list.
        emitAll(
            flow = combine(
                flows = flows
            ) { vouchers ->
                vouchers.map(
                    transform = formatTicketingVoucherAction::format
                )
            }
        )
    }
}
