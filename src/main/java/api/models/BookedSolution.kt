package api.models

/** One way to carry out a ride: offered while the ride is searched, booked once accepted. */
data class BookedSolution(
    val id: String,
    val journeyLegs: List<JourneyLeg> = emptyList(),
    /** What the solution costs, its fare document and whether a fare is charged for it, as an offer gives them. */
    val pricing: Pricing? = null,
    val documents: Document? = null,
    val fareChargeable: Boolean = false,
    /** The solution's rides as the booking sheet sums them up: each one's transport or icon, and its times. */
    val rides: List<RideOption> = emptyList(),
) {
    data class RideOption(val transport: RideLocation?, val icon: Icon?, val location: Times?, val endLocation: Times?) {
        data class Icon(val label: String)
        data class Times(val dates: List<kotlinx.datetime.Instant>)
    }

    /** The solution's price: a message in its place, or the charge and what remains of it to pay. */
    data class Pricing(val customMessage: String?, val charge: Amount, val remainingCharge: Amount?, val priceType: Document.PriceType) {
        data class Amount(val amount: Int, val currencyCode: String)
    }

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
        /** The leg's provider texts, where it names no vehicle location. */
        val label: Label? = null,
    ) {
        data class Label(val primary: String?, val secondary: String?)

        /** The public transport a leg rides. */
        data class Transport(val type: TransportType)

        data class Details(val text: String?)

        val transportMode get() = mode

        enum class TransportMode { WALK, DRT, PUBLIC_TRANSPORT, UNSUPPORTED }
    }
}
