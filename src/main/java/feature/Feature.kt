package feature

/** Where a feature's knot publishes the one-off events its screen shows (a snackbar). */
fun interface Feature {
    fun publish(event: Any)
}
