package app.ride.creation.model

import app.booking2.ConfirmationState

/**
 * What ride creation starts from: a deep link's product id ([keys]), origin, destination and time,
 * or a ticket's ride ([rideId], [solutionId]).
 */
data class StartData(
    val keys: String? = null,
    val addressData: ConfirmationState? = null,
    val addressDestData: ConfirmationState? = null,
    val routeData: ConfirmationState? = null,
    val rideId: String? = null,
    val solutionId: String? = null,
)
