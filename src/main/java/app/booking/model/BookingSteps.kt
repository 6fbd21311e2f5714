package app.booking.model

import api.models.BookedSolution
import java.time.ZoneId

/** The state of the booking knot that [app.booking.BookingOfferPresenter] and [app.booking.BookingStepPresenter] read. */
sealed class State {
    data class Ready(val step: Step) : State()
}

/** Where the booking stands: an offer of the ride is picked and shown with its solutions. */
sealed class Step {
    sealed class Booking : Step() {
        data class Offer(val solutions: OfferedSolutions, val ride: OfferedRide, val options: RideOptionsData?) : Booking()
    }
}

/** The solutions offered for a ride, in the zone their times are shown in, with the stops they pass. */
data class OfferedSolutions(val solutions: List<BookedSolution>, val zone: ZoneId, val stops: List<Station>)

/** The ride an offer is for and the solution picked of it. */
data class OfferedRide(val rideId: String, val solutionId: String?)

/** The offered solution with [solutionId], the first one where ids repeat. */
fun findSolutionById(solutions: OfferedSolutions, solutionId: String?): BookedSolution? =
    solutions.solutions.firstOrNull { it.id == solutionId }
