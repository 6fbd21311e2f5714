package app.connectivity

/** The device's network connection, as the ticket screens' components are handed it. */
object Connectivity {
    fun get(): Connectivity = this
}
