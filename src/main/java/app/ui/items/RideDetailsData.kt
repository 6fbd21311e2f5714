package app.ui.items

import detailrows.DetailRow
import detailrows.PaymentSection
import app.fare.FareBreakdown

/**
 * Pure data model for ride details content.
 */
data class RideDetailsData(
    val items: List<DetailRow>,
    val isCancellable: Boolean,
    val fareBreakdown: FareBreakdown?,
    val paymentMethodData: PaymentSection?,
    val rideVersion: Int,
)
