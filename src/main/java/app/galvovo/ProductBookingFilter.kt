package app.galvovo

import api.models.Location
import api.responses.BookedRide as Ride
import com.dormeria.lib.api.v1.models.ApiProduct
import com.dormeria.lib.api.v1.models.ApiStationResponse

class ProductBookingFilter : ReBookingValidator {

    /**
     * Only the product's active flag decides this. The booking plays no part.
     */
    override fun isInactive(product: ApiProduct) = !(product.adHocBookable || product.prebookable)

    /**
     * [booking] is relevant to [product] if [product] is active and the origin or destination
     * station of [booking] is no longer one of the stations of [product] (i.e. is off-route).
     */
    override fun isRelevantTo(booking: Ride, product: ApiProduct): Boolean =
        (product.adHocBookable || product.prebookable) && (booking.origin.isOffRoute(product) || booking.destination.isOffRoute(product))

    /**
     * A location without a station id is never counted as off-route, so only station-based
     * endpoints can make a booking relevant.
     */
    private fun Location.isOffRoute(product: ApiProduct) = stationId?.let { it !in
            product.fixedStations.map(ApiStationResponse::id) } ?: false
}
