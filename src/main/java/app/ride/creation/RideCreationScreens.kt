package app.ride.creation

import androidx.fragment.app.Fragment
import app.booking2.ConfirmationState

/** Ride creation, started from a deep link's product, origin, destination and time (each may be null). */
fun rideCreationScreen(productId: String?, origin: ConfirmationState?, destination: ConfirmationState?, time: ConfirmationState?): Fragment =
    createWithStartData(productId, origin, destination, time)

/** Ride creation for a ticket's ride. */
fun ticketRideCreationScreen(rideId: String, ticketId: String): Fragment = createWithIds(rideId, ticketId)
