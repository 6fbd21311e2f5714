/*
 * Describes a wait as either unbounded or as seconds of window, remaining time and delay.
 */
package app.booking3

sealed class WaitLimit {

    data object Infinite : WaitLimit()

    data class Limited(val timeInSec: Int, val timeRestInSec: Int, val delayInSec: Int) : WaitLimit()
}
