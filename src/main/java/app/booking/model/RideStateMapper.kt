/*
 * Turns an API ride into an OfferStatus by testing its state and, for cancelled rides, its
 * cancellation reason. toBookingState runs a when over private predicates and takes the first one
 * that holds. Each predicate checks either one state or CANCELLED together with one reason. Branch
 * order matters only among the cancelled checks, where the two catch-all reason predicates overlap
 * the specific ones.
 */
package app.booking.model

import api.models.CancellationReason
import api.models.Ride
import api.models.RideState

/**
 * A state outside the six tested here reaches else and reads as Accepted. Every CANCELLED ride is
 * caught earlier, because a null reason and any non-null reason each have a branch.
 */
fun Ride.toBookingState(): OfferStatus = when {
    // NOT_STARTED and SEARCHING both give Searching, so the result can't tell them apart.
    isNotStarted() || isSearching() -> OfferStatus.OfferStatusError.Searching
    isReady() -> OfferStatus.OfferStatusError.Ready
    isPassengerAccepted() -> OfferStatus.OfferStatusError.PassengerAccepted
    // Gives the same Accepted status as the else branch.
    isDriverAccepted() -> OfferStatus.Accepted
    isPassengerCancelled() -> OfferStatus.Cancelled.PassengerCancellation.PassengerCancelled
    isPassengerCancelledBookedRide() -> OfferStatus.Cancelled.PassengerCancellation.PassengerCancelledBookedRide
    isPassengerCancelledOfferedRide() -> OfferStatus.Cancelled.PassengerCancellation.PassengerCancelledOfferedRide
    isPassengerCancelledSearchingRide() -> OfferStatus.Cancelled.PassengerCancellation.PassengerCancelledSearchingRide
    isPassengerCancelledAfterPickup() -> OfferStatus.Cancelled.PassengerCancellation.PassengerCancelledAfterPickup
    isPassengerCancelledWaitingForDriver() -> OfferStatus.Cancelled.PassengerCancellation.PassengerCancelledWaitingForDriver
    isPassengerDidNotAcceptInTime() -> OfferStatus.Cancelled.PassengerDidNotAcceptInTime
    isDriverCancelled() -> OfferStatus.Cancelled.DriverCancelled
    isDriverRejected() -> OfferStatus.Cancelled.DriverRejected
    isDriverDidNotAcceptInTime() -> OfferStatus.Cancelled.DriverDidNotAcceptInTime
    isRideRequestOutdated() -> OfferStatus.Cancelled.RideRequestOutdated
    isNoVehicleAvailable() -> OfferStatus.Cancelled.NoVehicleAvailable
    isNoStationsFound() -> OfferStatus.Cancelled.NoStationsFound
    isApplyFailed() -> OfferStatus.Cancelled.ApplyFailed
    isTransactionalSaveFailed() -> OfferStatus.Cancelled.TransactionalSaveFailed
    isNoTaskListFound() -> OfferStatus.Cancelled.NoTaskListFound
    isProhibitParallelFilter() -> OfferStatus.Cancelled.ProhibitParallelFilter
    // Reached only for CANCELLED rides whose reason is null or matched none of the specific checks
    // above.
    isCancelledWithoutReason() -> OfferStatus.Cancelled.CancelledReason.CancelledWithoutReason
    // Must stay last among the cancelled branches: it matches any non-null reason, so moving it up
    // would shadow the specific ones. For example, CANCELLED with DRIVER_REJECTED now stops at
    // DriverRejected; if this branch came first, it would return CancelledWithOtherReason.
    isCancelledWithOtherReason() -> OfferStatus.Cancelled.CancelledReason.CancelledWithOtherReason
    else -> OfferStatus.Accepted
}

private fun Ride.isNotStarted() = this.state == RideState.NOT_STARTED
private fun Ride.isSearching() = this.state == RideState.SEARCHING
private fun Ride.isReady() = this.state == RideState.READY
private fun Ride.isPassengerAccepted() = this.state == RideState.PASSENGER_ACCEPTED
private fun Ride.isDriverAccepted() = this.state == RideState.DRIVER_ACCEPTED
/**
 * Every reason predicate below starts with this check, so a cancellationReason left on a ride in
 * another state is ignored.
 */
private fun Ride.isCancelled() = this.state == RideState.CANCELLED

private fun Ride.isApplyFailed() = isCancelled() && this.cancellationReason == CancellationReason.APPLY_FAILED
private fun Ride.isDriverCancelled() = isCancelled() && this.cancellationReason == CancellationReason.DRIVER_CANCELLED
private fun Ride.isPassengerCancelled() = isCancelled() && this.cancellationReason == CancellationReason.PASSENGER_CANCELLED
private fun Ride.isPassengerCancelledAfterPickup() = isCancelled() && this.cancellationReason == CancellationReason.PASSENGER_CANCELLED_AFTER_PICKUP
private fun Ride.isPassengerCancelledBookedRide() = isCancelled() && this.cancellationReason == CancellationReason.PASSENGER_CANCELLED_BOOKED_RIDE
private fun Ride.isPassengerCancelledOfferedRide() = isCancelled() && this.cancellationReason == CancellationReason.PASSENGER_CANCELLED_OFFERED_RIDE
private fun Ride.isPassengerCancelledSearchingRide() = isCancelled() && this.cancellationReason == CancellationReason.PASSENGER_CANCELLED_SEARCHING_RIDE
private fun Ride.isPassengerCancelledWaitingForDriver() = isCancelled() && this.cancellationReason == CancellationReason.PASSENGER_CANCELLED_WAITING_FOR_DRIVER
private fun Ride.isDriverDidNotAcceptInTime() = isCancelled() && this.cancellationReason == CancellationReason.DRIVER_DID_NOT_ACCEPT_IN_TIME
/**
 * Matches a null reason only. It pairs with the non-null check at the end so that together they
 * cover all cancelled rides.
 */
private fun Ride.isCancelledWithoutReason() = isCancelled() && this.cancellationReason == null
private fun Ride.isNoStationsFound() = isCancelled() && this.cancellationReason == CancellationReason.NO_STATIONS_FOUND
private fun Ride.isNoTaskListFound() = isCancelled() && this.cancellationReason == CancellationReason.NO_TASK_LIST_FOUND
private fun Ride.isNoVehicleAvailable() = isCancelled() && this.cancellationReason == CancellationReason.NO_VEHICLE_AVAILABLE
private fun Ride.isProhibitParallelFilter() = isCancelled() && this.cancellationReason == CancellationReason.PROHIBIT_PARALLEL_FILTER
private fun Ride.isPassengerDidNotAcceptInTime() = isCancelled() && this.cancellationReason == CancellationReason.PASSENGER_DID_NOT_ACCEPT_IN_TIME
private fun Ride.isDriverRejected() = isCancelled() && this.cancellationReason == CancellationReason.DRIVER_REJECTED
private fun Ride.isRideRequestOutdated() = isCancelled() && this.cancellationReason == CancellationReason.RIDE_REQUEST_OUTDATED
private fun Ride.isTransactionalSaveFailed() = isCancelled() && this.cancellationReason == CancellationReason.TRANSACTIONAL_SAVE_FAILED
/**
 * True for every non-null reason, including those that have their own predicate above.
 */
private fun Ride.isCancelledWithOtherReason() = isCancelled() && this.cancellationReason != null
