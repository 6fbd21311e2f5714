/*
 * Derives a deduplicated flag for whether passengers are editable from ride status inputs.
 */
package app.ride

import api.product.mapping.RideStatus.Active
import app.res.RideStatusInput
import app.ride2.RideState
import io.reactivex.rxjava3.core.Observable

/* Emits whether passengers can be edited in the current ride scene */
internal fun Observable<RideStatusInput<RideState>>.distinctEditableScenes(): Observable<Boolean> {
    return this
            .map {
                // A value that is not Ready gives a null state and so yields false.
                val state = (it.value as? RideState.Ready)
                // Cancelled, Completed, Boarding and Driving defer to the ride's
                // supportsUpdatingPassengers, and any other status yields false.
                // distinctUntilChanged then passes only changes.
                if (state?.rideStatus == Active.Cancelled
                        || state?.rideStatus == Active.Phase.Completed
                        || state?.rideStatus == Active.Phase.Boarding
                        || state?.rideStatus == Active.Phase.Driving) {
                    state.rideData.supportsUpdatingPassengers
                } else false
            }
            .distinctUntilChanged()
}
