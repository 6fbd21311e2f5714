// Stand-in part (see PassengerBackendStandIn): a ride series' headline (its rides by date) and its cancellation.
package backend

/** The ride series of [series] (by phone number) with the booked rides of [stored] that belong to them. */
class SeriesRoutes(
    private val stored: MutableMap<String, Pair<String, Map<String, Any?>>>,
    private val series: MutableMap<String, MutableList<Map<String, Any?>>>,
) {
    /** Makes [phone]'s booked ride [baseRideId] the first ride of a new series repeating on [dates]; returns its id. */
    fun add(phone: String, baseRideId: String, dates: List<String>): String = java.util.UUID.randomUUID().toString().also { id ->
        val base = stored.getValue(baseRideId).second
        stored[baseRideId] = phone to base + ("ride_series_id" to id)
        series.getOrPut(phone) { mutableListOf() } += mapOf("id" to id, "base_ride_id" to baseRideId, "origin" to base["origin"],
            "destination" to base["destination"], "rides" to listOf(mapOf("id" to baseRideId, "booking_id" to baseRideId, "ride_series_id" to id,
                "product_id" to base["product_id"], "additional_dates" to dates, "is_cancellable" to true)))
    }

    /** [phone]'s series [id] with its booked rides and, per date, the ride booked for it (by pickup time) if any. */
    @Suppress("UNCHECKED_CAST")
    fun detail(phone: String?, id: String): Map<String, Any?>? {
        val found = series[phone].orEmpty().firstOrNull { it["id"] == id } ?: return null
        val booked = stored.values.filter { (owner, ride) -> owner == phone && ride["ride_series_id"] == id }.map { it.second }
        val dates = (found["rides"] as List<Map<String, Any?>>).flatMap { it["additional_dates"] as List<String> }
        return found + mapOf("booked_rides" to booked, "is_cancellable" to true, "series_rides" to dates.map { date ->
            val ride = booked.firstOrNull { (it["origin"] as Map<*, *>)["time"] == date }
            val kept = ride != null && ride["state"] != "cancelled"
            mapOf("ride_id" to ride?.get("id"), "date" to date, "processed" to (ride != null), "accepted" to kept, "confirmed" to kept)
        })
    }

    /** Removes [phone]'s series [id], its rides not yet done cancelled with it; false when there is none. */
    fun cancel(phone: String?, id: String) = (series[phone]?.removeIf { it["id"] == id } == true).also { removed ->
        if (removed) stored.replaceAll { _, (owner, ride) -> owner to if (ride["ride_series_id"] != id || ride["state"] in listOf("dropped_off", "cancelled")) ride
            else ride + mapOf("state" to "cancelled", "cancellation_reason" to "passenger_cancelled") }
    }
}
