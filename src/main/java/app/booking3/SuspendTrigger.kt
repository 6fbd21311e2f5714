package app.booking3

/**
 * Suspend-style trigger with no arguments.
 */
interface SuspendTrigger<T> {
    suspend operator fun invoke(): T
}
