package app.booking3

/**
 * Suspend-style trigger with no arguments.
 */
interface SuspendTrigger<T> {
    suspend operator fun invoke(): T

    /** The same, under the name the points of interest presenter calls it by. */
    suspend fun trigger(): T = invoke()
}
