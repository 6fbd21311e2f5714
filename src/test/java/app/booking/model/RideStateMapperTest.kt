/*
 * Maps an API ride to the booking's offer status with toBookingState. Open states map to their
 * open counterparts, with NOT_STARTED and SEARCHING both giving Searching. A cancelled ride's
 * status comes from its cancellation reason, with a default when there is none, and the reason
 * counts only for cancelled rides.
 */
package app.booking.model

import api.models.CancellationReason
import api.models.Ride
import api.models.RideState
import org.junit.Assert.assertEquals
import org.junit.Test

/** How a ride's state and cancellation reason become the booking's offer status. */
class RideStateMapperTest {
    /**
     * Only state and reason vary; offers are empty and every flag is false.
     */
    private fun ride(state: RideState, reason: CancellationReason? = null) = Ride(
        id = "r1", state = state, cancellationReason = reason, offeredSolutions = emptyList(),
        bookedSolution = null, isScheduled = false, vehicleReachedPickup = false, vehicleReachedDropoff = false,
        pickupConfirmed = false, pickupVerified = false, hasLiveTracking = false, isRated = false,
        isPaid = false, isSettled = false,
    )

    @Test
    fun openStatesStayOpen() {
        // A ride that has not started shows as still searching.
        assertEquals(OfferStatus.OfferStatusError.Searching, ride(RideState.NOT_STARTED).toBookingState())
        assertEquals(OfferStatus.OfferStatusError.Searching, ride(RideState.SEARCHING).toBookingState())
        assertEquals(OfferStatus.OfferStatusError.Ready, ride(RideState.READY).toBookingState())
        assertEquals(OfferStatus.OfferStatusError.PassengerAccepted, ride(RideState.PASSENGER_ACCEPTED).toBookingState())
    }

    @Test
    fun cancelledRideCarriesItsReason() {
        assertEquals(OfferStatus.Cancelled.DriverRejected, ride(RideState.CANCELLED, CancellationReason.DRIVER_REJECTED).toBookingState())
        assertEquals(
            OfferStatus.Cancelled.PassengerCancellation.PassengerCancelledAfterPickup,
            ride(RideState.CANCELLED, CancellationReason.PASSENGER_CANCELLED_AFTER_PICKUP).toBookingState(),
        )
        // A cancelled ride with no reason gets the without-reason status.
        assertEquals(OfferStatus.Cancelled.CancelledReason.CancelledWithoutReason, ride(RideState.CANCELLED).toBookingState())
    }

    @Test
    fun reasonIsIgnoredUnlessCancelled() {
        // A ride that is not cancelled keeps its state's status even when a reason is present.
        assertEquals(OfferStatus.Accepted, ride(RideState.DRIVER_ACCEPTED, CancellationReason.DRIVER_REJECTED).toBookingState())
    }
}
