package api.models

/** One way to carry out a ride: offered while the ride is searched, booked once accepted. */
data class BookedSolution(val id: String) {

    /** One leg of a solution, walked or ridden. */
    class JourneyLeg {
        enum class TransportMode { WALK, DRT, PUBLIC_TRANSPORT, UNSUPPORTED }
    }
}
