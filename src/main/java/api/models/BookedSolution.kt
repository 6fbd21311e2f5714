package api.models

/** One way to carry out a ride: offered while the ride is searched, booked once accepted. */
data class BookedSolution(val id: String) {

    /** One leg of a solution, walked or ridden, from one place to the next. */
    data class JourneyLeg(
        val mode: TransportMode,
        val from: Location,
        val to: Location,
        val durationSeconds: Long,
    ) {
        enum class TransportMode { WALK, DRT, PUBLIC_TRANSPORT, UNSUPPORTED }
    }
}
