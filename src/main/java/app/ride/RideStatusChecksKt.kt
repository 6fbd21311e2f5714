/*
 * Predicates over a ready ride's mode and status, read by the close-scene reducer, plus a helper
 * that sends CloseSceneChange.
 */
package app.ride

import api.product.mapping.RideStatus
import app.events.ResultConsumer
import app.ride2.RideMode
import app.ride2.RideState

fun RideState.Ready.isActiveOrRequested(): Boolean {
    return this.isActiveStatus()
}

private fun RideState.Ready.isActiveStatus(): Boolean {
    return rideMode == RideMode.Active &&
            (rideStatus is RideStatus.Pending || rideStatus is RideStatus.Ongoing.DroppedOff)
}

/**
 * An unrated DroppedOff ride also passes isActiveOrRequested, so callers must test this one first.
 */
fun RideState.Ready.isActiveWithFlag(): Boolean =
    rideMode == RideMode.Active && (rideStatus is RideStatus.Ongoing.DroppedOff &&
            (rideStatus as? RideStatus.Ongoing.DroppedOff)?.isRated == false)

fun ResultConsumer<in CloseSceneChange>.acceptChange() = accept(CloseSceneChange)
