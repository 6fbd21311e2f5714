package app.navigation2

import app.destination.Destination

/** Finds the destination the app has to show next (sign-in, registration steps, a running ride, ...). */
interface Feature {

    sealed class NavigationOutcome {
        /** [destination] is null when nothing needs showing; [replace] drops the screens shown so far. */
        data class Success(val destination: Destination? = null, val replace: Boolean = false) : NavigationOutcome()

        /** The checks could not run (no connection); navigation pauses until resumed. */
        data object Failed : NavigationOutcome()

        /** A check kept failing; the checks run again. */
        data object Empty : NavigationOutcome()
    }

    suspend fun checkStartupStatus(): NavigationOutcome

    suspend fun detect(): NavigationOutcome = checkStartupStatus()
}
