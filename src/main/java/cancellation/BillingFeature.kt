package cancellation

/** The cancellation voucher a cancel request names: the one the backend issued, if any. */
object BillingFeature {
    fun fromLookup(voucherLookup: VoucherLookupResult): String? = (voucherLookup as? VoucherLookupResult.Found)?.voucherId
}
