/*
 * Decides whether the map may be moved for a given ride state, for use as a mapping function on
 * the state stream. Movement is allowed in Starting, and in Ready unless the current departure or
 * arrival is confirmed.
 */
package app.booking.dates

import app.booking.model.PassengerAreaStatus
import app.booking.model.RideState
import app.booking2.ConfirmationState
import app.geo.isBookingEligible

internal class MapInteractionChecker : (RideState) -> Boolean {
    override fun invoke(state: RideState): Boolean {
        val canMove = when (state) {
            is RideState.Starting -> true
            is RideState.Ready -> when (val step = state.step) {
                // Only a confirmed departure or arrival blocks map movement.
                is PassengerAreaStatus.DepartureStep -> step.origin !is ConfirmationState.Confirmed
                is PassengerAreaStatus.ArrivalStep -> step.destination !is ConfirmationState.Confirmed
                else -> true
            }
        }
        // Booking eligibility overrides the step check and blocks movement.
        return !state.isBookingEligible && canMove
    }
}
