package cancellation

/** A ride to cancel and what its cancellation needs in the way of a voucher. */
data class RideVoucher(val rideId: String, val voucherLookup: VoucherLookupResult)
