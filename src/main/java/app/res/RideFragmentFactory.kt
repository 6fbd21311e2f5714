package app.res

import androidx.fragment.app.q_2
import api.product.mapping.ProductInfo
import app.destination.TicketDetail
import app.navigation.Navigator
import app.ticket.Ticket

/**
 * Both fields are set on a fresh fragment before it is returned; rideId is passed through as
 * given, with no check.
 */
internal fun newRideFragment(rideId: String, isHistoricalRide: Boolean): q_2 {
    return RideStatusFragment().apply {
        this.rideId = rideId
        this.isHistoricalRide = isHistoricalRide
    }
}

/**
 * Navigates to a ticket detail screen built from the event name, the product's id, name and type,
 * and the log source.
 */
private fun Navigator.postAnalyticsEvent(
    eventName: String,
    productInfo: ProductInfo,
    logSource: String
) = this.navigate(
    TicketDetail(
        Ticket.Info(
            eventName,
            productInfo.productId(),
            productInfo.productName(),
            productInfo.productType(),
            logSource
        )
    )
)
