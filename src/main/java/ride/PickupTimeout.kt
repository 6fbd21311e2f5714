package ride

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

/** How long before its pickup time a scheduled accepted ride counts as the current ride. */
object PickupTimeout {
    // No file gives the value.
    fun intervalMillis(): Duration = 30.minutes
}
