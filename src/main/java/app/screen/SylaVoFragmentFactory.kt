package app.screen

import api.product.mapping.Booking
import androidx.fragment.app.Fragment

object SylaVoFragmentFactory {
    /**
     * Information is assigned right after construction, before the view model can be created.
     */
    fun create(args: Booking): Fragment = SylaVoFragment()
        .apply { information = args.toState() }
}

/**
 * A new booking keeps every booking field, while an update keeps only the ride id, passengers and
 * constraints.
 */
private fun Booking.toState() = when (this) {
    is Booking.NewBooking -> with(this) {
        Information.NewBooking(
            passengers,
            constraints,
            origin,
            destination,
            bookingTime,
            productId,
            requiresFixedStation
        )
    }
    is Booking.UpdateBooking -> with(this) {
        Information.NavigationOutcome(
            rideId = rideId,
            passengers = passengers,
            constraints = constraints
        )
    }
}
