package app.ticketing2

import app.network.status.NetworkStatus
import kotlinx.coroutines.flow.Flow
import result.Result2
import text.UiText
import ticketing.voucher.UserTicketingVoucher

/** The user's active and initiated ticketing vouchers, all pages (LoadActiveTicketingVouchers). */
interface ActiveTicketingVouchersLoader {
    suspend fun load(): Result2<List<UserTicketingVoucher>, UiText>

    suspend operator fun invoke() = load()
}

/** The user's past ticketing vouchers, all pages (LoadArchivedTicketingVouchers). */
interface ArchivedTicketingVouchersLoader {
    suspend fun load(): Result2<List<UserTicketingVoucher>, UiText>

    suspend operator fun invoke() = load()
}

/** The given vouchers, again each time one of them changes (TicketingVouchersFlow). */
interface TicketingVouchersSource {
    fun flowVouchers(userTicketingVouchers: List<UserTicketingVoucher>): Flow<List<UserTicketingVoucher>>

    operator fun invoke(userTicketingVouchers: List<UserTicketingVoucher>) = flowVouchers(userTicketingVouchers)
}

/** Cancels one of the user's ticketing vouchers (CancelTicketingVoucherAction). */
interface CancelVoucherAction {
    suspend fun cancel(ticketingVoucherId: String): Result2<Unit, NetworkStatus>
}
