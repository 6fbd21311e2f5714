// Part of the passenger API backend stand-in (see PassengerBackendStandIn.kt): the station search, over the
// fixed stations of the products the bootstrap lists.
package backend

import java.net.URLDecoder

/**
 * The fixed stations of the product named by [rawQuery]'s product_id whose name holds its query text (any case),
 * inside its bounds (xmin/xmax: longitude, ymin/ymax: latitude) where given; in the API's names.
 */
internal fun List<Map<String, Any?>>.stationsMatching(rawQuery: String?): List<Map<String, Any?>> {
    val query = rawQuery.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
    val within = { value: Any?, min: String, max: String ->
        (value as Number).toDouble().let { it >= (query[min]?.toDouble() ?: it) && it <= (query[max]?.toDouble() ?: it) }
    }
    @Suppress("UNCHECKED_CAST")
    val stations = firstOrNull { it["id"] == query["product_id"] }?.get("fixed_stations") as List<Map<String, Any?>>?
    return stations.orEmpty()
        .filter { (it["location_name"] as String).contains(query["query"].orEmpty(), ignoreCase = true) }
        .filter { within(it["lng"], "xmin", "xmax") && within(it["lat"], "ymin", "ymax") }
        .map { mapOf("id" to it["id"], "name" to it["location_name"], "description" to it["description"],
            "address" to listOfNotNull(it["street_name"], it["street_number"], it["city"]).joinToString(" ")) +
            it.filterKeys { key -> key in listOf("lat", "lng", "street_name", "postal_code", "city", "county", "country") } }
}
