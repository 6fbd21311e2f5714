package api.product.mapping

import java.io.Serializable
import java.time.Instant as Instant2

/** Requested departure time of a booking */
sealed class BookingTime : Serializable {
    /**
     * Null only for DepartNow; Fixed always returns its time, whatever its lounge.
     */
    abstract fun time(): Instant2?

    /** Departure as soon as possible */
    data object DepartNow : BookingTime() {
        override fun time(): Nothing? = null
    }

    /** Departure at a fixed time from the given [lounge] */
    data class Fixed(val time: Instant2, val lounge: LocationKind) : BookingTime() {
        override fun time() = time
    }
}
