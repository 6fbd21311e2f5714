package app.navigation.state

import app.navigation.Slot

sealed class NavigationEffect {
    /** Starts the start timer. */
    data object Timeout : NavigationEffect()

    /** Runs the startup checks. */
    data object Perform : NavigationEffect()

    /** Hands [command] to the navigation processor. */
    data class Dispatch(val command: Slot.Command) : NavigationEffect()
}
