package navigation

import androidx.fragment.app.DialogFragment
import app.destination.Destination
import app.destination.Status
import destinations.DrawerDestination

/** Moves the app to a destination. */
interface Navigator {
    fun navigate(destination: Destination)

    fun navigateTo(destination: Destination) = navigate(destination)

    /** A ride's status screen. */
    fun showStatus(status: Status) = navigate(status)

    /** Leaves the shown screen for the one before it; on the first screen the app closes. */
    fun navigateBack() = Unit

    fun navigateUp() = navigateBack()

    fun close() = navigateBack()

    /** A flow of screens (registration, ...) is done: back to where it was started from. */
    fun finishFlow() = navigateBack()

    /** Shows [dialog] over the shown screen. */
    fun showDialog(dialog: DialogFragment) = Unit

    /** A step of the start (sign-in, ...) is done at [destination]: the start checks pick the next screen. */
    fun complete(destination: Destination) = Unit

    /** A drawer entry opens its screen of this app; entries without one open nothing. */
    fun navigate(destination: DrawerDestination) {
        destination.destination?.let(::navigate)
    }
}
