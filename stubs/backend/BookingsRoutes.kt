// Stand-in part (see PassengerBackendStandIn): the passenger's booked rides list and ride series list.
package backend

/**
 * Pages of the user's booked rides (from the rides the users booked) by the list's filter, and of
 * the user's ride series.
 */
class BookingsRoutes(private val stored: MutableMap<String, Pair<String, Map<String, Any?>>>) {
    /**
     * Stores a ride of [phone] with [productId] from [origin] to [destination] (API locations) in [state], as
     * booking it in the app and its trip do; returns its id.
     */
    fun addRide(phone: String, state: String, productId: String, origin: Map<String, Any?>, destination: Map<String, Any?>) =
        java.util.UUID.randomUUID().toString().also { id ->
            stored[id] = phone to mapOf("id" to id, "state" to state, "cancellation_reason" to null, "product_id" to productId,
                "origin" to origin, "destination" to destination, "offered_solutions" to emptyList<String>(), "booked_solution" to null,
                "fare" to fareOf(origin, destination, null)) +
                listOf("is_scheduled", "vehicle_reached_pickup", "vehicle_reached_dropoff", "pickup_confirmed", "pickup_verified",
                    "has_live_tracking", "is_rated", "is_paid", "is_settled").associateWith { state == "dropped_off" } +
                if (state == "searching") emptyMap() else mapOf("booking" to booking(null))
        }

    /** The booking of a ride as the backend makes it when the ride is booked: what the app [sent], with a verification code of random digits. */
    fun booking(sent: Map<String, Any?>?) = sent.orEmpty() + ("verification_code" to (1000..9999).random().toString())

    /** Ride series as the API sends them, by phone number; tests add them (no screen in the build books one). */
    val rideSeries = mutableMapOf<String, MutableList<Map<String, Any?>>>()

    /** Rides or series a page holds. */
    @Volatile var pageSize = 10

    /**
     * The page (query `page`, 1 first) of [phone]'s rides of the list's `filter`, each with whether it can still be cancelled
     * and, when paid by a payment method, its payment (its fare, an estimate until dropped off); and its meta.
     */
    fun rides(phone: String?, query: String?): Pair<List<Map<String, Any?>>, Map<String, Any?>> =
        page(stored.values.filter { (owner, ride) -> owner == phone && query.param("filter").matches(ride) }
            .map { (_, ride) -> ride + ("is_cancellable" to (ride["state"] !in listOf("dropped_off", "cancelled"))) +
                ("payment" to (ride["fare"] as Map<*, *>?)?.takeIf { ride["payment_method"] != null }
                    ?.plus("document_type" to if (ride["state"] == "dropped_off") "receipt" else "estimate")) }, query)

    /** The page (query `page`, 1 first) of [phone]'s ride series, and its meta. */
    fun series(phone: String?, query: String?) = page(rideSeries[phone].orEmpty(), query)

    private fun String?.param(name: String) = orEmpty().split('&').firstOrNull { it.startsWith("$name=") }?.substringAfter('=')

    private fun String?.matches(ride: Map<String, Any?>) = when (this) {
        "active" -> ride["state"] != "dropped_off" && ride["state"] != "cancelled"
        "finished_or_caused_fee" -> ride["state"] == "dropped_off"
        "finished_or_caused_fee_or_cancelled_by_operator" ->
            ride["state"] == "dropped_off" || ride["cancellation_reason"] == "operator_cancelled"
        else -> false
    }

    private fun page(all: List<Map<String, Any?>>, query: String?) = (query.param("page")?.toInt() ?: 1).let { page ->
        all.drop((page - 1) * pageSize).take(pageSize) to mapOf("page" to page, "last_page" to (page * pageSize >= all.size))
    }
}
