package app.screen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.booking.bookingViewModelBuilder

/**
 * Factory to provide the ViewModel for the passenger options screen.
 */
class SylaVoViewModelFactory(
    private val information: Information
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        // Only SylaVoViewModel or its supertypes are accepted. The cast throws if the
        // built model is not an instance of the requested class, and any other class fails with an
        // IllegalStateException.
        modelClass.isAssignableFrom(SylaVoViewModel::class.java) ->
            when (information) {
                is Information.NewBooking -> bookingViewModelBuilder(information).build()
                is Information.NavigationOutcome ->
                    BookingDestination.destinationViewModelBuilder(information.rideId, this.information.passengers, information.constraints)
                        .build()
            }
                .let(modelClass::cast)
        else -> error("Unknown ViewModel class $modelClass")
    }
}
