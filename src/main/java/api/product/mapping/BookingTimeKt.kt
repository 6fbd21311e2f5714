package api.product.mapping

import java.time.Instant as Instant2

/**
 * Time the ride must be booked for when leaving the [lounge].
 *
 * Time to use as the departure time for this particular origin when booking this ride
 * - null when the ride was requested to depart now or the fixed time belongs to another lounge
 */
fun BookingTime.timeForLounge(lounge: LocationKind): Instant2? =
    when (val bookingTime = this) {
        // The when covers every BookingTime subtype, so a new subtype stops compiling here until
        // handled.
        BookingTime.DepartNow ->
            /* Departing now has no booking time */
            null

        is BookingTime.Fixed -> bookingTime.time.takeIf { bookingTime.lounge == lounge }
    }
