/*
 * Builds the ride status fragment from a ride id and a history flag. A private Navigator extension
 * opens a ticket detail destination built from a product's id, name and type.
 */
package app.res

import androidx.fragment.app.Fragment
import api.product.mapping.ProductInfo
import app.destination.TicketDetail
import navigation.Navigator

internal fun newRideFragment(rideId: String, isHistoricalRide: Boolean): Fragment {
    return RideStatusFragment().apply {
        this.rideIdArg = rideId
        this.fromBookingListArg = isHistoricalRide
    }
}

/**
 * This navigates rather than posting anything: eventName and logSource go into Ticket.Info on
 * either side of the product's id, name and type.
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
