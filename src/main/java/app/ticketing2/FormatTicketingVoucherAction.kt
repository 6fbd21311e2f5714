package app.ticketing2

import api.models.ApiTicketingVoucher
import ticketing.voucher.UserTicketingVoucher

/** Turns a voucher from the API into the one the ticket screens show. */
fun interface FormatTicketingVoucherAction {
    fun format(apiTicket: ApiTicketingVoucher): UserTicketingVoucher
}
