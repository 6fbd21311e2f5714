package navigation

import app.destination.Destination
import destinations.DrawerDestination

/** Moves the app to a destination. */
interface Navigator {
    fun navigate(destination: Destination)

    /** A drawer entry opens its screen of this app; entries without one open nothing. */
    fun navigate(destination: DrawerDestination) {
        destination.destination?.let(::navigate)
    }
}
