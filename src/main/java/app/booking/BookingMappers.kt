/*
 * Turns booked solution and ride API models into the booking's price charge and ride data.
 */
package app.booking

import api.models.BookedSolution
import api.models.Ride
import com.dormeria.lib.api.v1.models.ApiProduct
import api.product.mapping.toPassengerSelections
import api.product.mapping.toProduct
import app.booking.model.PriceCharge
import app.booking.model.RideData
import app.booking.model.toBookingState

/** Converts a booked solution's pricing to a price charge, or null when it has none. */
fun BookedSolution?.toLocation(): PriceCharge? {
    // A null receiver and missing pricing both give null.
    val pricing = this?.pricing ?: return null

    // A custom message wins over any charge amount.
    if (pricing.customMessage != null) {
        return pricing.customMessage?.let(PriceCharge::CustomMessage)
    }

    // A zero full charge means no charge, even when a remaining charge is set.
    if (pricing.charge.amount == 0) {
        return PriceCharge.NoCharge
    }

    // When a remaining charge is present, it supplies both the amount and the currency. Otherwise
    // the full charge does. For example, a charge of 10 with 4 remaining yields a price of 4.
    val remainingPunches = pricing.remainingCharge ?: pricing.charge
    return PriceCharge.Charge(
        price = remainingPunches.amount,
        priceType = pricing.priceType,
        currency = pricing.remainingCharge?.currencyCode ?: pricing.charge.currencyCode,
    )
}

/** Converts a ride and its product into [RideData]. */
fun Ride.toBookingDetails(product: ApiProduct): RideData =
    RideData(
        createdAt = checkNotNull(createdAt),
        offerStatus = toBookingState(),
        rideVersion = version,
        timezone = product.timezone,
        validForPassengerUntil = validForPassengerUntil,
        publicTransportUri = publicTransportUri,
        route = route,
        passengers = passengerSelections.toPassengerSelections(product, true),
        bookingConstraints = toProduct(product),
        cancellationReasonTranslated = cancellationReasonTranslated,
        offeredSolutions = offeredSolutions,
    )
