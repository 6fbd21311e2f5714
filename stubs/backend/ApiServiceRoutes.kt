// Part of the stand-in for the passenger API backend (PassengerBackendStandIn): the routes of the
// app's ApiService calls, answered in memory from what the app sent before.
package backend

/** What a route answers: [data] with [status], or the error [code] with its [message]. */
class Answer(val status: Int, val data: Any? = null, val code: String? = null, val message: String? = null, val meta: Any? = null)

class ApiServiceRoutes(
    /** The phone number of the user who asked for the ride of this id, if there is one. */
    private val rideOwner: (String) -> String?,
    /** The payment method a request names (type and id) as the user's stored method of that id, with its details. */
    private val paymentMethodOf: (String, Map<*, *>?) -> Map<String, Any?>?,
    /** Whether a payment goes through (declined unless a test's own call lets it). */
    private val paymentsAccepted: () -> Boolean,
    /** The amounts the user of a phone number still owes from failed payments (the backend's list), if any. */
    private val failedPaymentsOf: (String) -> MutableList<Map<String, Any?>>?,
    /** The personal discounts the user of a phone number holds (the backend's list, which a redeemed promo code adds to). */
    private val personalDiscountsOf: (String) -> MutableList<Map<String, Any?>>,
) {
    /** Service credit balance (minor units) by phone number. */
    val balances = mutableMapOf<String, Int>()

    /** Promo codes the backend knows, each redeemable once per user; none unless a test adds them. */
    val promoCodes: MutableSet<String> = java.util.Collections.synchronizedSet(mutableSetOf())

    /** The personal discount (API map) a promo code grants the user who redeems it, by code; tests add them (a code without one grants none). */
    val promoCodeDiscounts: MutableMap<String, Map<String, Any?>> = java.util.Collections.synchronizedMap(mutableMapOf())

    /** Purchases as the API sends them, newest last, by phone number. */
    private val purchases = mutableMapOf<String, MutableList<Map<String, Any?>>>()

    /** Purchases a page holds unless the request sets a limit. */
    @Volatile var purchasesPageSize = 25

    /**
     * Records a purchase of [amount] (minor units) in [state] for the user of [phone], as the backend's payments would; an item a receipt,
     * and one the charge of [amount] to the [paymentMethod] the app paid with (the user's stored method, with its details); [rideId] the ride it was for.
     */
    fun addPurchase(phone: String, title: String, amount: Int, state: String = "succeeded", claimable: Boolean = true, receipts: List<String> = emptyList(),
                    description: String? = null, paymentMethod: Map<*, *>? = null, rideId: String? = null) {
        val list = purchases.getOrPut(phone) { mutableListOf() }
        val money = { value: Int -> mapOf("amount" to value, "currency" to CURRENCY) }
        list += mapOf(
            "id" to java.util.UUID.randomUUID().toString(), "ride_id" to rideId, "title" to title, "description" to description,
            "created_at" to java.time.Instant.now().plusSeconds(list.size.toLong()).toString(),
            "purchased_at" to null, "state" to state, "amount" to money(amount), "payment" to money(0), "invoice" to null,
            "items" to receipts.map { mapOf("amount" to money(amount), "details" to mapOf("status" to "succeeded", "receipt" to mapOf("url" to it))) } +
                listOfNotNull(paymentMethod?.let { charge(phone, money(amount), it) }),
            "claimable" to claimable,
        )
    }

    /** A purchase's item charging [amount] (API money) to the [paymentMethod] the app paid with, the user's stored method with its details. */
    private fun charge(phone: String, amount: Any?, paymentMethod: Map<*, *>?) =
        mapOf("amount" to amount, "details" to mapOf("status" to "succeeded", "payment_method" to paymentMethodOf(phone, paymentMethod)))

    /** Codes redeemed, by phone number. */
    private val redeemed = mutableMapOf<String, MutableList<String>>()

    private val doorRequest = Regex("POST /api/passenger/rides/([^/]+)/vehicle/hardware/door_state_change_request")

    private val purchaseRequest = Regex("GET /api/passenger/purchases/([^/]+)")

    private val settlementRequest = Regex("POST /api/passenger/purchases/([^/]+)/settlements")

    operator fun contains(route: String) = route in fixedRoutes || doorRequest.matches(route) || purchaseRequest.matches(route) ||
        settlementRequest.matches(route)

    private val fixedRoutes = setOf("GET /api/passenger/wallet", "GET /api/passenger/service_credits/balance",
        "POST /api/passenger/redeemed_promo_codes", "GET /api/passenger/purchases")

    fun answer(phone: String, route: String, data: Map<String, Any?>?, query: Map<String, String>): Answer {
        doorRequest.matchEntire(route)?.let { match ->
            if (rideOwner(match.groupValues[1]) != phone) return Answer(404, code = "ride_not_found", message = "No such ride")
            if (data?.get("desired_state") == null) return Answer(422, code = "door_state_invalid", message = "Desired door state missing")
            return Answer(204)
        }
        purchaseRequest.matchEntire(route)?.let { match ->
            val purchase = purchases[phone].orEmpty().firstOrNull { it["id"] == match.groupValues[1] }
            return purchase?.let { Answer(200, it - "claimable") } ?: Answer(404, code = "purchase_not_found", message = "No such purchase")
        }
        settlementRequest.matchEntire(route)?.let { match ->
            // A failed purchase paid again with the method sent: it succeeds, charged to that method, its amount is no longer owed,
            // and the app hears of it through the purchase's realtime database node.
            val list = purchases[phone].orEmpty()
            val index = list.indexOfFirst { it["id"] == match.groupValues[1] && it["state"] == "failed" }
            if (index < 0) return Answer(404, code = "purchase_not_found", message = "No such failed purchase")
            if (!paymentsAccepted()) return Answer(422, code = "payment_declined", message = "Payment declined")
            purchases.getValue(phone)[index] = list[index] + mapOf("state" to "succeeded",
                "items" to list[index]["items"] as List<*> + charge(phone, list[index]["amount"], data?.get("payment_method") as Map<*, *>?))
            failedPaymentsOf(phone)?.remove(list[index]["amount"])
            tellApp("user/$phone/purchases/${match.groupValues[1]}")
            return Answer(204)
        }
        return when (route) {
            "GET /api/passenger/wallet", "GET /api/passenger/service_credits/balance" ->
                Answer(200, mapOf("amount" to (balances[phone] ?: 0), "currency" to CURRENCY))
            "GET /api/passenger/purchases" -> {
                val listed = purchases[phone].orEmpty()
                    .filter { query["state"] == null || it["state"] == query["state"] }
                    .filter { query["claim_status"] == null || it["claimable"] == (query["claim_status"] == "claimable") }
                    .let { if (query["sort_order"] == "descending") it.reversed() else it }
                val size = query["limit"]?.toInt() ?: purchasesPageSize
                val page = query["page"]?.toInt() ?: 1
                val data = listed.drop((page - 1) * size).take(size).map { it - "claimable" }
                return Answer(200, data, meta = mapOf("page" to page, "last_page" to (page * size >= listed.size)))
            }
            "POST /api/passenger/redeemed_promo_codes" -> {
                val code = (data?.get("code") as String?)?.uppercase()
                val codes = redeemed.getOrPut(phone) { mutableListOf() }
                when {
                    code == null || code !in promoCodes -> Answer(422, code = "promo_code_invalid", message = "Unknown promo code")
                    code in codes -> Answer(422, code = "promo_code_already_redeemed", message = "Promo code already redeemed")
                    else -> Answer(201, mapOf("code" to code).also { codes += code; promoCodeDiscounts[code]?.let { personalDiscountsOf(phone) += it } })
                }
            }
            else -> Answer(404, code = "not_found", message = "No route for $route")
        }
    }

    companion object {
        const val CURRENCY = "EUR"
    }
}
