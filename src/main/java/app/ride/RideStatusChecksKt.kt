package app.ride

import api.product.mapping.RideStatus
import app.events.ResultConsumer
import app.ride2.RideMode
import app.ride2.RideState

fun RideState.Ready.isActiveOrRequested(): Boolean {
    return this.isActiveStatus()
}

/**
 * True in Active mode for Requested or for any Finished status, including finished rides that
 * cannot be rated.
 */
private fun RideState.Ready.isActiveStatus(): Boolean {
    return rideMode == RideMode.Active &&
            (rideStatus is RideStatus.Ongoing.Requested || rideStatus is RideStatus.Ongoing.Finished)
}

/**
 * Needs Active mode and a completed ride marked rateable; other finished states return false.
 */
fun RideState.Ready.isActiveWithFlag(): Boolean =
    rideMode == RideMode.Active && (rideStatus is RideStatus.Ongoing.Finished.Completed &&
            (rideStatus as? RideStatus.Ongoing.Finished.Completed)?.isRateable == true)

fun ResultConsumer<in CloseSceneChange>.acceptChange() = accept(CloseSceneChange)
