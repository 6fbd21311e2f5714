package api.models

/** One way to carry out a ride: offered while the ride is searched, booked once accepted. */
data class BookedSolution(val id: String, val journeyLegs: List<JourneyLeg> = emptyList()) {
    /** The legs under the name the station click reads them (StationClickFeature). */
    val legs: List<JourneyLeg> get() = journeyLegs

    /** One leg of a solution, walked or ridden, from one place to the next. */
    data class JourneyLeg(
        val mode: TransportMode,
        val from: Location,
        val to: Location,
        val durationSeconds: Long,
        /** A ridden leg's own ends, route line and vehicle location, as its ride gives them. */
        val origin: Location? = null,
        val destination: Location? = null,
        val geometry: String? = null,
        val rideLocation: RideLocation? = null,
        val transport: Transport? = null,
        val location: RideLocation? = null,
        /** A public transport leg's line text. */
        val details: Details? = null,
    ) {
        /** The public transport a leg rides. */
        data class Transport(val type: TransportType)

        data class Details(val text: String?)

        val transportMode get() = mode

        enum class TransportMode { WALK, DRT, PUBLIC_TRANSPORT, UNSUPPORTED }
    }
}
