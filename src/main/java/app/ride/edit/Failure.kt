/*
 * Adds a BookingAction2 subtype holding an error message plus the previous passenger list.
 */
package app.ride.edit

import api.product.mapping.Passenger
import text.UiText

data class Failure(
    val message: UiText,
    val previousPassengers: List<Passenger>,
) : BookingAction2()
