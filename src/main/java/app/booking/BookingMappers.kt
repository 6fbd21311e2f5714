package app.booking

import api.models.BookedSolution
import api.Ride
import com.dormeria.lib.api.v1.models.ApiProduct
import mapping.toPassengerSelections
import mapping.toProduct
import app.booking.model.PriceCharge
import app.booking.model.RideData
import model.toBookingState

/** Converts a booked solution's pricing to a price charge, or null when it has none. */
fun BookedSolution?.toLocation(): PriceCharge? {
    // A missing solution and missing pricing both yield null.
    val pricing = this?.pricing ?: return null

    // A custom message takes precedence over any charge amount.
    if (pricing.customMessage != null) {
        return pricing.customMessage?.let(PriceCharge::CustomMessage)
    }

    // A zero charge means free, even when a remaining charge is set.
    if (pricing.charge.amount == 0) {
        return PriceCharge.NoCharge
    }

    // The remaining charge overrides the full charge when present, e.g. charge 5 and remaining 2
    // give amount 2; currency falls back the same way.
    val remainingPunches = pricing.remainingCharge ?: pricing.charge
    return PriceCharge.Charge(
        amount = remainingPunches.amount,
        totalPunches = pricing.totalPunches,
        currencyCode = pricing.remainingCharge?.currencyCode ?: pricing.charge.currencyCode,
    )
}

/** Converts a ride and its product into [RideData]. */
fun Ride.toBookingDetails(product: ApiProduct): RideData =
    RideData(
        rideId = id,
        rideState = toBookingState(this),
        justification = justification,
        serviceLink = product.A(),
        availableStart = availableStart,
        availableEnd = availableEnd,
        price = price,
        passengerSelections = passengers.toPassengerSelections(product, true),
        product = product.toProduct(),
        pickupNote = pickupNote,
        dropOffNote = dropOffNote,
    )
