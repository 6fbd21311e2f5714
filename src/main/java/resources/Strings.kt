package resources

/** Texts of the ride cancellation. */
object Strings {
    val cancellationVoucherNotFound = R.string.cancellationVoucherNotFound
}
