package cancellation

import payment.Money

/** What cancelling a ride needs in the way of a cancellation voucher. */
sealed interface VoucherLookupResult {
    /** The backend issued voucher [voucherId]; cancelling costs [cancellationFee]. */
    data class Found(val voucherId: String, val cancellationFee: Money) : VoucherLookupResult

    /** The ride can be cancelled without a voucher. */
    data object NotRequired : VoucherLookupResult

    /** The ride is not eligible for a voucher, so none was asked for. */
    data object NotEligible : VoucherLookupResult
}
