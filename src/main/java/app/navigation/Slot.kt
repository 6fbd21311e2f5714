package app.navigation

import app.destination.Destination

/**
 * The navigation processor: the activity-side part that carries out what the navigation store
 * decides, on the main thread.
 */
interface Slot {

    /** What a back press turned into: leave the app, or pop the current screen. */
    enum class BackResult { Finish, Pop }

    sealed interface Command {
        /** Shows [destination] as a new stack; with [clear] every earlier stack is dropped first. */
        data class Open(val destination: Destination, val clear: Boolean) : Command

        /** Shows [destination] on top of the current stack. */
        data class Push(val destination: Destination) : Command

        /** Drops the stack opened for [destination]. */
        data class Close(val destination: Destination) : Command

        /** Drops every stack above the first one. */
        data object Home : Command

        data class Back(val result: BackResult) : Command
    }

    fun process(command: Command)
}
