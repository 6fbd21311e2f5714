package app.events

/** Takes the results (changes, events) a feature hands on. */
fun interface ResultConsumer<in T> {
    fun accept(value: T)
}
