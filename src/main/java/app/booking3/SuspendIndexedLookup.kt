package app.booking3

/**
 * Suspend-style lookup by a key and an index: the ride creation's cancel action (CancelRideAction,
 * called with the ride id and the ride's index by the ride creation's cancel feature).
 */
interface SuspendIndexedLookup {
    suspend operator fun invoke(key: String, input: Int): Any
}
