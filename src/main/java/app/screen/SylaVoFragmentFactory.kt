/*
 * Builds SylaVoFragment from a Booking, turning Booking.New into NewBooking with its trip details
 * and Booking.Update into NavigationOutcome with ride id, passengers and constraints.
 */
package app.screen

import android.os.Parcelable
import api.product.mapping.Booking
import androidx.fragment.app.Fragment

object SylaVoFragmentFactory {
    /**
     * information is set before the fragment is attached, so its view model factory can read it.
     */
    fun create(args: Booking): Fragment = SylaVoFragment()
        .apply { information = args.toState() }
}

/** The passengers screen of the destination DiscountItem: its item is the booking whose passengers are edited. */
fun sylaVoScreen(item: Parcelable): Fragment = SylaVoFragmentFactory.create(item as Booking)

private fun Booking.toState() = when (this) {
    is Booking.New -> with(this) {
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
    is Booking.Update -> with(this) {
        Information.NavigationOutcome(
            rideId = rideId,
            passengers = passengers,
            constraints = constraints
        )
    }
}
