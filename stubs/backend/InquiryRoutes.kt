// Stand-in for the passenger API backend's ride inquiries (part of PassengerBackendStandIn): answers
// an inquiry from what it names (product, places, passengers) and the user's failed payments; places outside the
// product's area are refused.
package backend

import java.util.UUID
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.roundToInt

/**
 * The answer to the inquiry [data] of a user owing [failedPayments]: null when its product is not
 * among [products]. The fare is 2.00 and 1.00 a kilometre between departure and arrival (when both
 * are given), for each passenger; an owed payment stays pending on it.
 */
fun inquiryAnswer(products: List<Map<String, Any?>>, failedPayments: List<Map<String, Any?>>, data: Map<String, Any?>): Map<String, Any?>? {
    val product = products.find { it["id"] == data["product_id"] } ?: return null
    return mapOf(
        "acceptance" to mapOf("platform" to (product["drt_area"] as Map<*, *>)["area"]),
        "rejection" to mapOf("booking_time" to null),
        "payments" to listOf(mapOf(
            "amount" to fareOf(data["departure"] as Map<*, *>?, data["arrival"] as Map<*, *>?, data["passengers"] as List<*>?),
            "lock_reference" to UUID.randomUUID().toString(), "payment_token" to UUID.randomUUID().toString(),
            "pending_payment" to failedPayments.firstOrNull(),
        )),
    )
}

/** Whether each place the inquiry [data] gives (lat/lng) lies in the area of its product among [products] (an unknown product: true). */
fun inProductArea(products: List<Map<String, Any?>>, data: Map<String, Any?>): Boolean {
    val area = products.find { it["id"] == data["product_id"] }?.let { (it["drt_area"] as Map<*, *>)["area"] as Map<*, *> } ?: return true
    return listOf(data["departure"], data["arrival"]).filterIsInstance<Map<*, *>>().filter { it["lat"] != null }.all { place ->
        val (lat, lng) = listOf(place["lat"], place["lng"]).map { (it as Number).toDouble() }
        // Inside a polygon's outer ring and none of its holes.
        (area["coordinates"] as List<*>).any { polygon -> (polygon as List<*>).withIndex().all { (index, ring) -> encloses(ring as List<*>, lng, lat) == (index == 0) } }
    }
}

/** Whether the [ring] of [longitude, latitude] pairs encloses the point (ray casting). */
private fun encloses(ring: List<*>, lng: Double, lat: Double): Boolean = ring.indices.count { i ->
    val (x1, y1) = (ring[i] as List<*>).map { (it as Number).toDouble() }
    val (x2, y2) = (ring[(i + 1) % ring.size] as List<*>).map { (it as Number).toDouble() }
    (y1 > lat) != (y2 > lat) && lng < x1 + (lat - y1) / (y2 - y1) * (x2 - x1)
} % 2 == 1

/** The fare (API money) of a ride from [from] to [to] (API places, lat/lng) for [passengers]: an inquiry's offer and the ride made from it keep it. */
fun fareOf(from: Map<*, *>?, to: Map<*, *>?, passengers: List<*>?): Map<String, Any?> {
    val kilometres = if (from?.get("lat") == null || to?.get("lat") == null) 0.0 else {
        val (lat1, lng1, lat2, lng2) = listOf(from["lat"], from["lng"], to["lat"], to["lng"]).map { (it as Number).toDouble() }
        hypot(lat2 - lat1, (lng2 - lng1) * cos(Math.toRadians(lat1))) * 111.2
    }
    return mapOf("amount" to (200 + 100 * kilometres).roundToInt() * (passengers?.size?.coerceAtLeast(1) ?: 1), "currency" to "EUR")
}
