package app.screen

import api.product.mapping.Passenger
import app.booking2.BookingConstraints

/**
 * SylaVo's view model for the passengers of booked ride [rideId]. The ride edit's own destination
 * (app/ride/edit/BookingDestination, with its ride edit graph) is in, but nothing calls it; this one edits the list alone.
 */
object BookingDestination {
    fun destinationViewModelBuilder(rideId: String, passengers: List<Passenger>, constraints: BookingConstraints) =
        SylaVoViewModel.Builder(passengers, constraints)
}
