package editemail

import app.destination.Destination

/**
 * Editing the user's e-mail: the registration details step, which holds the e-mail and saves it through the user update
 * (the missing e-mail screen closes at once for a user who has an address).
 */
object EditEmailDestination {
    fun create(): Destination = Destination.Registration(null)
}
