package app.booking

import app.fare.FareBreakdown

/**
 * Aggregated content for the ride-ready booking state.
 */
internal data class BookingReadyContentModel(
    val header: RideHeader,
    val hops: List<HopModel>,
    val bottom: BookingBottomModel,
    val fareBreakdown: FareBreakdown,
)
