package observer

import api.models.ApiTicketingVoucher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import network.TicketingService
import result.Result2

/** Watches one ticketing voucher: the voucher as the API sends it, fetched again every few seconds and told
 * again only when it changed. */
class TicketingObserver(private val ticketingService: TicketingService) {
    fun observeVoucher(ticketingVoucherId: String): Flow<ApiTicketingVoucher> = flow {
        while (true) {
            (ticketingService.fetchVoucher(ticketingVoucherId) as? Result2.Success)?.let { emit(it.data.body) }
            delay(5_000L)
        }
    }.distinctUntilChanged()
}
