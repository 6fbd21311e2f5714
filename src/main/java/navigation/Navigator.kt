package navigation

import app.destination.Destination

/** Moves the app to a destination. */
interface Navigator {
    fun navigate(destination: Destination)
}
