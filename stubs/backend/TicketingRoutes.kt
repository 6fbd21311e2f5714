// Part of the stand-in for the passenger API backend (PassengerBackendStandIn): the user's ticketing
// vouchers (tests add them, as the backend's ticket shop would issue them), listed by filter and page,
// cancelled and renewed from what the app sent (a renewal, its price charged to the method sent, is among the user's purchases).
package backend

class TicketingRoutes(private val purchases: ApiServiceRoutes, private val acceptPayments: () -> Boolean) {
    /** Vouchers as the API sends them, by phone number. */
    private val vouchers = mutableMapOf<String, MutableList<MutableMap<String, Any?>>>()

    /** Vouchers a page holds. */
    @Volatile var pageSize = 25

    /** Records [voucher] bought among the purchases of the user of [phone]: its product's name and description, its price charged to [paymentMethod], for the ride [rideId] if bought for one. */
    fun recordPurchase(phone: String, voucher: Map<String, Any?>, paymentMethod: Map<*, *>, rideId: String? = null) {
        val product = voucher["product"] as Map<*, *>
        purchases.addPurchase(phone, product["name"] as String, ((voucher["price"] as Map<*, *>)["amount"] as Number).toInt(),
            description = product["description"] as String?, paymentMethod = paymentMethod, rideId = rideId)
    }

    /** Adds a voucher of [name] ([description], at [price]: API money, else 2.90) in [state] for the user of [phone], valid for [days] from [now]; returns its id. */
    fun addVoucher(phone: String, name: String, state: String = "issued", renewable: Boolean = false, days: Long = 30, url: String? = null,
                   description: String? = null, price: Any? = null, now: java.time.Instant = java.time.Instant.now()): String =
        java.util.UUID.randomUUID().toString().also { id ->
            vouchers.getOrPut(phone) { mutableListOf() } += mutableMapOf(
                "id" to id, "state" to state, "product" to mapOf("name" to name, "description" to description),
                "price" to (price ?: mapOf("amount" to 290, "currency" to ApiServiceRoutes.CURRENCY)),
                "validity" to mapOf("from" to now.toString(), "until" to now.plus(java.time.Duration.ofDays(days)).toString(),
                    "info" to null, "url" to url, "mobile" to null),
                "renewal" to mapOf("renewable" to renewable),
            )
        }

    fun voucher(phone: String, id: String): Map<String, Any?>? = vouchers[phone]?.firstOrNull { it["id"] == id }

    /** Active: not cancelled and valid until a time still ahead; archived: the others. */
    private fun active(voucher: Map<String, Any?>) = voucher["state"] != "cancelled" &&
        java.time.Instant.parse((voucher["validity"] as Map<*, *>)["until"] as String).isAfter(java.time.Instant.now())

    fun answer(phone: String, method: String, path: String, query: Map<String, String>, data: Map<String, Any?>?): Answer {
        val parts = path.removePrefix("/api/passenger/ticketing/vouchers").split('/').filter { it.isNotEmpty() }
        if (method == "GET" && parts.isEmpty()) {
            val listed = vouchers[phone].orEmpty().filter { active(it) == (query["filter"] != "archived") }
            val page = query["page"]?.toInt() ?: 1
            return Answer(200, listed.drop((page - 1) * pageSize).take(pageSize), meta = mapOf("page" to page, "last_page" to (page * pageSize >= listed.size)))
        }
        val voucher = parts.firstOrNull()?.let { voucher(phone, it) } as MutableMap<String, Any?>?
            ?: return Answer(404, code = "voucher_not_found", message = "No such voucher")
        return when ("$method ${parts.drop(1).joinToString("/")}") {
            "GET " -> Answer(200, voucher)
            "POST cancellation" -> if (!active(voucher)) Answer(422, code = "voucher_not_cancellable", message = "The voucher can't be cancelled")
                else Answer(200, voucher.apply { put("state", "cancelled") })
            "POST renewal" -> when {
                (voucher["renewal"] as Map<*, *>)["renewable"] != true -> Answer(422, code = "voucher_not_renewable", message = "The voucher can't be renewed")
                (data?.get("payment_method") as Map<*, *>?)?.get("payment_method_type") == null -> Answer(422, code = "payment_method_missing", message = "Payment method missing")
                !acceptPayments() -> Answer(422, code = "payment_declined", message = "Payment declined")
                else -> {
                    val validity = voucher["validity"] as Map<*, *>
                    val until = java.time.Instant.parse(validity["until"] as String)
                    val from = java.time.Instant.parse(validity["from"] as String)
                    recordPurchase(phone, voucher, data["payment_method"] as Map<*, *>)
                    Answer(201, voucher.apply { put("validity", validity + mapOf("until" to until.plus(java.time.Duration.between(from, until)).toString())) })
                }
            }
            else -> Answer(404, code = "not_found", message = "No route for $method $path")
        }
    }
}
