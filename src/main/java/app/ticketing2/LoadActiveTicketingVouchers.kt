/*
 * Loads the user's active vouchers by letting the ticketing service page through
 * fetchActiveTicketingVouchersPage, then formats each voucher for display.
 */
package app.ticketing2

import text.UiText
import network.TicketingService
import result.Result2
import result.failure
import result.success
import ticketing.voucher.UserTicketingVoucher

class LoadActiveTicketingVouchers(
    private val ticketingService: TicketingService,
    private val formatTicketingVoucherAction: FormatTicketingVoucherAction
) : ActiveTicketingVouchersLoader {

    override suspend fun load(): Result2<List<UserTicketingVoucher>, UiText> {
        val (vouchers, stopsError) = ticketingService.fetchVouchers { page ->
            fetchActiveTicketingVouchersPage(
                page = page
            )
        }

        // Loaded vouchers win over an error. If vouchers come back together with an error, they
        // are returned as success and the error is dropped. The error surfaces only when the list
        // is empty, and an empty list with no error is a plain empty success.
        return when {
            vouchers.isNotEmpty() -> {
                success(
                    data = vouchers.map(
                        transform = formatTicketingVoucherAction::format
                    )
                )
            }

            stopsError != null -> {
                failure(error = stopsError)
            }

            else -> {
                success(
                    data = emptyList()
                )
            }
        }
    }
}
