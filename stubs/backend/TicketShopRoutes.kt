// Part of the stand-in for the passenger API backend (PassengerBackendStandIn): the ticket shop. Its config (the
// attributes it asks for before it lists products) and its products are what tests add; products are listed by the
// query the app sent, and a product is bought only when payments are accepted (and each option the app sent is of its
// purchase attribute's data type: a number, a truth value, a point, else a text): the user then holds a voucher of it,
// issued with the options the app sent (valid from the day its valid_from option names, else from now), and the purchase
// (the product's name, its price charged to the method the app sent, for the ride the app sent, if any) is among the
// user's purchases.
package backend

class TicketShopRoutes(private val vouchers: TicketingRoutes, private val acceptPayments: () -> Boolean) {
    /** The attributes the shop asks for (API maps: slug, name, data_type, data_format, required, enum_items). */
    val attributes: MutableList<Map<String, Any?>> = java.util.Collections.synchronizedList(mutableListOf())

    /** The products on sale (API maps), with their purchase attributes. */
    val products: MutableList<Map<String, Any?>> = java.util.Collections.synchronizedList(mutableListOf())

    /** The options each bought voucher was issued with, by voucher id. */
    val purchaseOptions = mutableMapOf<String, Any?>()

    fun answer(phone: String, method: String, path: String, query: Map<String, String>, data: Map<String, Any?>?): Answer {
        if (method == "GET" && path == "/api/passenger/ticketing/shop_config") return Answer(200, mapOf("attributes" to attributes.toList()))
        if (method == "GET" && path == "/api/passenger/ticketing/products") {
            val text = query["query"].orEmpty()
            // A product listed only for some values of the shop's attributes (its "requires") is listed when the app sent them.
            val listed = products.filter { product -> (product["name"] as String).contains(text, ignoreCase = true) &&
                (product["requires"] as Map<*, *>?).orEmpty().all { (name, value) -> query[name] == value.toString() } }
            return Answer(200, listed, meta = mapOf("page" to 1, "last_page" to true))
        }
        val product = Regex("/api/passenger/ticketing/products/([^/]+)/purchase").matchEntire(path)?.groupValues?.get(1)
            ?.let { id -> products.firstOrNull { it["id"] == id } }
            ?: return Answer(404, code = "not_found", message = "No route for $method $path")
        val invalid = invalidOption(product, data?.get("purchase_options"))
        return when {
            method != "POST" -> Answer(404, code = "not_found", message = "No route for $method $path")
            data?.get("payment_method") == null -> Answer(422, code = "payment_method_missing", message = "Payment method missing")
            invalid != null -> Answer(422, code = "purchase_option_invalid", message = "Invalid $invalid")
            !acceptPayments() -> Answer(422, code = "payment_declined", message = "Payment declined")
            else -> vouchers.addVoucher(phone, product["name"] as String, description = product["description"] as String?, price = product["price"],
                now = validFrom(data["purchase_options"])).let { id ->
                purchaseOptions[id] = data["purchase_options"]
                vouchers.recordPurchase(phone, vouchers.voucher(phone, id)!!, data["payment_method"] as Map<*, *>, data["ride_id"] as String?)
                Answer(201, vouchers.voucher(phone, id))
            }
        }
    }

    /** When a voucher bought with [options] starts: the day (from its start, UTC) or time of its valid_from option, else now. */
    private fun validFrom(options: Any?): java.time.Instant = (options as List<*>?).orEmpty().map { it as Map<*, *> }
        .firstOrNull { it["slug"] == "valid_from" }?.get("value")?.toString()
        ?.let { if (it.length == 10) java.time.LocalDate.parse(it).atStartOfDay(java.time.ZoneOffset.UTC).toInstant() else java.time.OffsetDateTime.parse(it).toInstant() }
        ?: java.time.Instant.now()

    /** The name of the first of [options] (slug and value) whose value is not of its purchase attribute's data type, if any. */
    private fun invalidOption(product: Map<String, Any?>, options: Any?): String? = (options as List<*>?).orEmpty().map { it as Map<*, *> }
        .firstNotNullOfOrNull { option ->
            val attribute = (product["purchase_attributes"] as List<*>?).orEmpty().map { it as Map<*, *> }.firstOrNull { it["slug"] == option["slug"] }
            val value = option["value"]
            val fits = when (attribute?.get("data_type")) {
                null -> true
                "integer" -> value is Number && value.toDouble() % 1 == 0.0
                "number" -> value is Number
                "boolean" -> value is Boolean
                "object" -> value is Map<*, *> && value["lat"] is Number && value["lng"] is Number
                else -> value is String
            }
            attribute?.get("name")?.takeIf { !fits } as String?
        }
}
