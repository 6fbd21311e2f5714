package app.ride.creation

import androidx.fragment.app.Fragment
import app.booking2.ConfirmationState
import app.ride.creation.model.StartData

/** Creates a fragment instance for a ride id and solution id. */
fun createWithIds(
    rideId: String,
    solutionId: String,
): Fragment =
    RideCreationFragment().apply {
        // Start data is set right after construction, before any view model access can consume it.
        startData = StartData(rideId = rideId, solutionId = solutionId)
    }

/** Creates a fragment instance fully loaded with start data. */
fun createWithStartData(
    keys: String?,
    addressData: ConfirmationState?,
    addressDestData: ConfirmationState?,
    routeData: ConfirmationState?,
): Fragment =
    RideCreationFragment().apply {
        // All four values are passed through unchanged, nulls included.
        startData = StartData(keys = keys, addressData = addressData, addressDestData = addressDestData, routeData = routeData)
    }
