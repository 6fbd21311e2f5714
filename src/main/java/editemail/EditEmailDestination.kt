package editemail

import app.destination.Destination
import app.destination.MissingEmail

/** Editing the user's e-mail: the e-mail screen. */
object EditEmailDestination {
    fun create(): Destination = MissingEmail
}
