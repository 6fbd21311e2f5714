/*
 * Loads the user's archived vouchers the same way as the active ones, paging through
 * fetchArchivedTicketingVouchersPage and formatting each result for display.
 */
package app.ticketing2

import text.UiText
import network.TicketingService
import result.Result2
import result.failure
import result.success
import ticketing.voucher.UserTicketingVoucher

class LoadArchivedTicketingVouchers(
    private val ticketingService: TicketingService,
    private val formatTicketingVoucherAction: FormatTicketingVoucherAction
) : ArchivedTicketingVouchersLoader {

    override suspend fun load(): Result2<List<UserTicketingVoucher>, UiText> {
        val (vouchers, stopsError) = ticketingService.fetchVouchers { page ->
            fetchArchivedTicketingVouchersPage(
                page = page
            )
        }

        // Any non-empty list is a success even if an error was also reported. A failure is
        // returned only when no vouchers were loaded, and otherwise the result is an empty
        // success.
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
