// Stand-in (see README): the screen of this destination is not in the build yet; it opens the
// placeholder screen. Replaced by the real screen function when its fragment comes in.
package app.ride.creation

import androidx.fragment.app.Fragment
import app.booking2.ConfirmationState
import screens.standin.standIn

fun rideCreationScreen(productId: String?, origin: ConfirmationState?, destination: ConfirmationState?, time: ConfirmationState?): Fragment =
    standIn("rideCreationScreen")

fun ticketRideCreationScreen(rideId: String, ticketId: String): Fragment = standIn("ticketRideCreationScreen")
