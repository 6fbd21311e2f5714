package usertickets

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import paymentitems.PaymentMethodItem
import text.UiText
import ticketing.voucher.UserTicketingVoucher
import ticketing.voucher.UserTicketingVoucher.VoucherDisplayDetails

/** What the user tickets screen asks of its view model (MyTicketsViewModel). */
internal abstract class BaseMyTicketsViewModel : ViewModel() {
    abstract fun closeEvents(): Flow<Unit>
    abstract fun paymentMethodSelectionEvents(): Flow<List<PaymentMethodItem>>
    abstract fun mobileTicketEvents(): Flow<VoucherDisplayDetails.MobileDetails>
    abstract fun messages(): Flow<UiText>
    abstract fun state(): StateFlow<UserTicketsState>
    abstract fun onBackPressed()
    abstract fun cancelVoucher(voucherId: String)
    abstract fun renewVoucher(voucherId: String)
    abstract fun dismissError()
    abstract fun onVoucherClicked(voucher: UserTicketingVoucher)
    abstract fun refreshVouchers()
}

/** The screen is asked to close. */
internal data object Remote

/** The payment methods a voucher can be renewed with, for the user to pick one. */
internal class VoucherListEvent(val items: List<PaymentMethodItem>)

/** A mobile ticket to show. */
internal class MobileDetailsEvent(val details: VoucherDisplayDetails.MobileDetails)

/** A message for the user. */
internal class Density(val message: UiText)

/** The progress messages of a voucher being renewed or cancelled. */
internal object BottomSheetContent {
    val renewVoucherInProgress = R.string.renew_voucher_in_progress
    val cancelVoucherInProgress = R.string.cancel_voucher_in_progress
}
