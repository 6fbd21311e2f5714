package navigation

import app.destination.Destination
import destinations.DrawerDestination

/** Moves the app to a destination. */
interface Navigator {
    fun navigate(destination: Destination)

    /** A step of the start (sign-in, ...) is done at [destination]: the start checks pick the next screen. */
    fun complete(destination: Destination) = Unit

    /** A drawer entry opens its screen of this app; entries without one open nothing. */
    fun navigate(destination: DrawerDestination) {
        destination.destination?.let(::navigate)
    }
}
