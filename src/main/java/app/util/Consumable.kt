package app.util

/** A one-time [value] (a message, an event): handled once, then [consume]d. */
interface Consumable<out T> {
    val value: T

    fun consume()
}
