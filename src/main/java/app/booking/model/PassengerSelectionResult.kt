package app.booking.model

import api.product.mapping.Passenger
import app.booking2.RideOption

/**
 * What the passenger picked for a ride inquiry: the passengers with their options, the ride
 * options and the product's driver-note state.
 */
data class PassengerSelectionResult(
    val passengers: List<Passenger>,
    val options: List<RideOption>,
    val productState: DriverNote,
)
