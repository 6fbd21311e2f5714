package editname

import app.destination.Destination

/** Editing the user's name: the registration details step, which saves the name through the user update. */
object EditNameDestination {
    fun create(): Destination = Destination.Registration(null)
}
