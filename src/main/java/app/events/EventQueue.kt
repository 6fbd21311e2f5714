package app.events

/** Takes events for whoever handles them (snackbar texts, navigation). */
fun interface EventQueue<T> {
    fun accept(event: T)
}
