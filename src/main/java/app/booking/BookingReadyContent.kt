package app.booking

import app.fare.FareBreakdown

/**
 * Aggregated content for the ride-ready booking state.
 */
data class BookingReadyContentModel(
    val header: RideHeader,
    val hops: List<HopModel>,
    val bottom: BookingBottomModel,
    val fareBreakdown: FareBreakdown,
) {
    /** The hops' notices the sheet lists. */
    val notices: List<HopModel> get() = hops
}

/** The name the booking sheet gives the content. */
typealias BookingReadyContent = BookingReadyContentModel
