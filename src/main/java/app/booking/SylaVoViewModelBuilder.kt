package app.booking

import app.screen.Information
import app.screen.SylaVoViewModel

/** SylaVo's view model for the passengers of a booking not yet made. */
fun bookingViewModelBuilder(information: Information.NewBooking) =
    SylaVoViewModel.Builder(information.passengers, information.constraints)
