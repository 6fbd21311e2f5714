package api.product.mapping

/**
 * A ride series' quote with its rides, as FareQuote.toFareSummary reads it (RideMapperKt calls it
 * `FareQuote`; the shared api.models.FareQuote is the series as GET /api/passenger/ride_series gives it).
 */
data class SeriesQuote(
    val id: String,
    val title: String,
    val subtitle: String?,
    val validity: String?,
    val price: String?,
    val rides: List<SeriesRide>,
) {
    data class SeriesRide(
        val id: String,
        val title: String,
        val origin: String?,
        val destination: String?,
        val arrival: String?,
        val departure: String?,
        val price: String?,
    )
}

/** A ride series' fare summary (FareQuote.toFareSummary) and its rides. */
data class EldeZo(
    val id: String,
    val title: String,
    val subtitle: String?,
    val validity: String?,
    val price: String?,
    val rides: List<EldeZoRide>,
) {
    data class EldeZoRide(
        val title: String,
        val origin: String?,
        val destination: String?,
        val arrival: String?,
        val departure: String?,
        val price: String?,
        val rideId: String,
    )
}

/** A passenger's ticket code with the balance and currency left on it (TicketData.WithPassengers.Passenger). */
data class CreditsBalanceMapper(
    val ticketCode: String,
    val balance: Int?,
    val currency: String?,
)
