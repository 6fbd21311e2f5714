// Stand-in for the passenger API backend (not served here): an in-memory HTTP server on loopback
// that answers the endpoints the app's client calls, from what the app sent. Plain HTTP, no TLS.
package backend

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.UUID

class PassengerBackendStandIn : AutoCloseable {
    private val json = Moshi.Builder().build()
        .adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    private var server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Access token -> key of the user it was issued to (the number the user first signed in with, see [keyOf]). */
    private val tokens = mutableMapOf<String, String>()
    private val verifications = mutableMapOf<String, String>()
    private val users = mutableMapOf<String, MutableMap<String, Any?>>()
    private val paymentMethods = mutableMapOf<String, MutableList<Map<String, Any?>>>()
    /** Rides by id, each with the phone number of the user who asked for it. */
    private val rides = mutableMapOf<String, Pair<String, Map<String, Any?>>>()

    /** The routes of the app's ApiService calls. */
    val apiServiceRoutes = ApiServiceRoutes({ id -> rides[id]?.first }, ::ridePaymentMethod, { acceptPayments }, { failedPayments[it] }) { personalDiscounts.getOrPut(it) { mutableListOf() } }
    /** The routes of the booked rides and ride series lists. */
    val bookings = BookingsRoutes(rides)
    val series = SeriesRoutes(rides, bookings.rideSeries)

    /** The users' ticketing vouchers (tests add them). */
    val ticketing = TicketingRoutes(apiServiceRoutes) { acceptPayments }
    /** The ticket shop's config and products (tests add them). */
    val ticketShop = TicketShopRoutes(ticketing) { acceptPayments }
    /** Amounts (money maps) of each user's failed payments; tests add them as a failed charge would. */
    val failedPayments = mutableMapOf<String, MutableList<Map<String, Any?>>>()
    /** Each user's personal discounts (API maps); tests add them as a bought or assigned discount would. */
    val personalDiscounts = mutableMapOf<String, MutableList<Map<String, Any?>>>()
    /** The SelvaTec pay accounts users opened (the form as sent), by phone number. */
    val selvaTecAccounts = mutableMapOf<String, Map<String, Any?>>()

    /** The personal discounts the provider sells (API maps); tests add them. */
    val personalDiscountTypes = mutableListOf<Map<String, Any?>>()

    /** Provider settings of the bootstrap that a test sets over the defaults (payment method types, psp). */
    val providerSettings = mutableMapOf<String, Any?>()

    /** Payments are declined unless a test sets this. */
    @Volatile var acceptPayments = false

    /** How long a ride made can be booked (its offer's validity); a test may shorten it. */
    @Volatile var offerValidity: java.time.Duration = java.time.Duration.ofMinutes(5)

    /** The support address the client info gives; none unless a test sets it. */
    @Volatile var supportEmail: String? = null

    /** The support hotline the client info gives; none unless a test sets it. */
    @Volatile var supportPhone: String? = null

    /** The venues (API maps) of the provider's products; tests add them. */
    val venues: MutableList<Map<String, Any?>> = java.util.Collections.synchronizedList(mutableListOf())

    /** The provider's products with their service areas (bootstrap); tests add them. */
    val products = ProductRoutes()

    /** The criteria a ride is rated by (the provider's rating form). */
    val ratingCriteria = listOf("driving" to "How was the driving?", "vehicle" to "How was the vehicle?").map { (criteria, description) ->
        mapOf("criteria" to criteria, "name" to criteria, "description" to description, "type" to "rating_criterion")
    }

    /** Every request as "METHOD path", in arrival order. */
    val requests: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    val baseUrl: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    init {
        serve()
    }

    /** Requests ("METHOD path") a test holds: the next such request is answered once its latch is counted down, others meanwhile. */
    val held = java.util.concurrent.ConcurrentHashMap<String, java.util.concurrent.CountDownLatch>()

    /** Requests ("METHOD path") a test makes fail: the next such request is answered 500, others as usual. One ending in `*` stands for any path it begins. */
    val failing: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /** Requests ("METHOD path") a test has refused: the next such request is answered 403 with the API error code given. */
    val refusing = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** App versions (`X-Client-Version`) no longer served: each of their requests is refused 406 as outdated; tests add them. */
    val outdatedVersions: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    private fun serve() {
        server.createContext("/") { exchange ->
            val route = "${exchange.requestMethod} ${exchange.requestURI.path.trimEnd('/')}"
            if (exchange.requestHeaders.getFirst("X-Client-Version") in outdatedVersions) return@createContext exchange.use {
                requests += route; it.error(406, "version_outdated_error", "This version of the app is no longer supported")
            }
            if (failing.remove(route) || failing.firstOrNull { it.endsWith('*') && route.startsWith(it.dropLast(1)) }?.let(failing::remove) == true) return@createContext exchange.use { requests += route; it.error(500, "server_error", "Internal error") }
            refusing.remove(route)?.let { code -> return@createContext exchange.use { requests += route; it.error(403, code, code) } }
            val latch = held.remove(route)
            if (latch == null) exchange.use { handle(it) } else Thread { latch.await(); exchange.use { handle(it) } }.apply { isDaemon = true }.start()
        }
        server.start()
    }

    override fun close() = server.stop(0)

    /** Answers again at the same address after [close] (the backend back within reach), with what it kept. */
    fun reopen() {
        server = HttpServer.create(server.address, 0)
        serve()
    }

    /** Signs [phoneNumber] in as request_tokens does after its verification; returns the access token. */
    fun issueToken(phoneNumber: String): String = UUID.randomUUID().toString().also {
        tokens[it] = keyOf(phoneNumber)
        signedInAs[tokens.getValue(it)] = phoneNumber
        users.getOrPut(tokens.getValue(it)) { newUser(phoneNumber) }
    }

    /** Ends the sessions of the user of [phoneNumber], as a sign-out elsewhere does: their tokens are refused from then on. */
    fun revokeTokens(phoneNumber: String) { tokens.values.removeAll { it == keyOf(phoneNumber) } }

    /** The stored user of [phoneNumber], as GET /api/passenger/user returns it; tests may change it. */
    fun user(phoneNumber: String): MutableMap<String, Any?> = users.getValue(keyOf(phoneNumber))

    /** Key of each user -> the number the app last signed in with, which the app names the user's realtime database nodes by. */
    private val signedInAs = mutableMapOf<String, String>()
    /** The realtime database node of the ride [id] of the user [owner] (a key), where the app watches it. */
    private fun rideNode(owner: String, id: String) = "user/${signedInAs[owner] ?: owner}/rides/$id"

    /**
     * The key a user's data (rides, payment methods, purchases, ...) is filed under, by their current [number]: the number
     * they first signed in with, so a changed number keeps it; a number no user has gets its own (new) key.
     */
    private fun keyOf(number: String): String = users.entries.firstOrNull { it.value["phone_number"] == number }?.key
        ?: number.takeIf { it !in users } ?: UUID.randomUUID().toString()
    /** Stores a payment method of [type] (with the PSP's [summary]) for the user of [phoneNumber], as its PSP would. */
    fun addPaymentMethod(phoneNumber: String, type: String, summary: Map<String, Any?>?) {
        paymentMethods.getOrPut(phoneNumber) { mutableListOf() } +=
            mapOf("id" to UUID.randomUUID().toString(), "payment_method_type" to type, "summary" to summary)
    }

    /** Stores a ride of the user of [phoneNumber] in [state] (the API's name), as booking it in the app does; returns its id. */
    fun addRide(phoneNumber: String, state: String): String = UUID.randomUUID().toString().also { id ->
        rides[id] = phoneNumber to mapOf("id" to id, "state" to state, "cancellation_reason" to null,
            "offered_solutions" to emptyList<String>(), "booked_solution" to null) +
            listOf("is_scheduled", "vehicle_reached_pickup", "vehicle_reached_dropoff", "pickup_confirmed", "pickup_verified",
                "has_live_tracking", "is_rated", "is_paid", "is_settled").associateWith { false }
    }
    /** Whether [ride] is a pre-booked one whose pickup time is still ahead. */
    private fun isStillAhead(ride: Map<String, Any?>) = ride["is_scheduled"] == true && ride["state"] in listOf("passenger_accepted", "driver_accepted") &&
        ((ride["pickup"] as? Map<*, *>)?.get("time") as? String)?.let { java.time.Instant.parse(it).isAfter(java.time.Instant.now()) } == true
    /** Moves the ride [id] to [state] as the dispatch would, and tells the app through the ride's realtime database node. */
    fun moveRide(id: String, state: String) {
        val (owner, ride) = rides.getValue(id)
        rides[id] = owner to ride + ("state" to state)
        tellApp("${rideNode(owner, id)}/ride")
    }
    /** Writes the position of the ride [id]'s vehicle to the ride's realtime database node, encrypted with its user's secret (AES-GCM). */
    fun moveVehicle(id: String, lat: Double, lng: Double) {
        val owner = rides.getValue(id).first
        val iv = ByteArray(12).also(java.security.SecureRandom()::nextBytes)
        val cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.spec.SecretKeySpec(java.util.Base64.getDecoder().decode(secret(owner)), "AES"),
            javax.crypto.spec.GCMParameterSpec(128, iv))
        val out = cipher.doFinal(json.toJson(mapOf("lat" to lat, "lng" to lng, "heading" to null)).encodeToByteArray())
        val base64 = { bytes: ByteArray -> java.util.Base64.getEncoder().encodeToString(bytes) }
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("${rideNode(owner, id)}/vehicle_position").setValue(mapOf(
            "encrypted_gcm" to base64(out.copyOfRange(0, out.size - 16)), "iv_gcm" to base64(iv), "tag_gcm" to base64(out.copyOfRange(out.size - 16, out.size))))
    }
    /** The ids of the rides whose driver was asked to call, in arrival order. */
    val callRequests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** The stored ride [id], as the backend keeps it. */
    fun ride(id: String): Map<String, Any?> = rides.getValue(id).second
    /** The Base64 AES key the user of [phoneNumber] gets for the push messages sent to it, made when first asked for. */
    fun secret(phoneNumber: String): String = secrets.getOrPut(phoneNumber) {
        java.util.Base64.getEncoder().encodeToString(ByteArray(16).also(java.security.SecureRandom()::nextBytes))
    }
    private val secrets = mutableMapOf<String, String>()

    /** The users' message center messages; tests send them as the marketing tool would. */
    val marketingMessages = MarketingMessages()

    /** The Firebase debug logs the app sent, in arrival order. */
    val debugLogs: MutableList<Map<String, Any?>> = java.util.Collections.synchronizedList(mutableListOf())

    /** The users' notification settings. */
    val notificationSettings = NotificationSettings()

    /** The stations' public transport departures; tests add them as the operator's feed would. */
    val stationSchedules = StationSchedules()
    /** Sets [details] (the API's names) on the stored ride [id], as the dispatch does once it is booked. */
    fun updateRide(id: String, details: Map<String, Any?>) {
        rides[id] = rides.getValue(id).let { (owner, ride) -> owner to ride + details }
    }

    /** The code of the last phone verification requested for [phoneNumber]. */
    fun verificationCode(phoneNumber: String): String? = verifications[phoneNumber]

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trimEnd('/')
        requests += "$method $path"
        val text = exchange.requestBody.readBytes().decodeToString()
        @Suppress("UNCHECKED_CAST")
        val data = (if (text.isBlank()) null else json.fromJson(text))?.get("data") as Map<String, Any?>?
        val phone = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
        val route = "$method $path"
        when {
            exchange.requestHeaders.getFirst("X-Client-Identifier").isNullOrEmpty() ->
                exchange.error(400, "client_unknown", "Missing client identifier")
            route == "POST /api/passenger/phone_verification_requests" -> {
                val number = data?.get("phone_number") as String? ?: return exchange.error(422, "phone_number_invalid", "Phone number missing")
                verifications[number] = (1000 + (number.hashCode() and 0x7fffffff) % 9000).toString()
                exchange.reply(201, mapOf("phone_number" to number))
            }
            route == "POST /api/passenger/request_tokens" -> {
                val number = data?.get("phone_number") as String?
                val code = data?.get("verification_code") ?: data?.get("password")
                if (number == null || code == null || verifications[number] != code) {
                    return exchange.error(422, "verification_code_invalid", "Wrong verification code")
                }
                exchange.reply(201, mapOf("access_token" to issueToken(number), "refresh_token" to UUID.randomUUID().toString()))
            }
            route == "GET /api/passenger/client" -> exchange.reply(200, mapOf(
                "distribution_url" to "${baseUrl}app", "terms_of_service_url" to "${baseUrl}terms",
                "privacy_policy_url" to "${baseUrl}privacy", "imprint_url" to "${baseUrl}imprint",
                "support_email" to supportEmail, "support_phone_number" to supportPhone,
            ))
            phone == null -> exchange.error(401, "unauthorized", "Not authenticated")
            route == "GET /api/passenger/user" -> exchange.reply(200, users.getValue(phone))
            route == "PATCH /api/passenger/user" -> {
                val user = users.getValue(phone)
                if (data?.get("version") != null && (data["version"] as Number).toInt() != user["version"]) {
                    return exchange.error(409, "stale_version", "User was changed meanwhile")
                }
                // The terms the sign-up accepts are the user's current terms, as on the flags route; an e-mail flag sent
                // as null (the newsletter switch sends no receipts choice) keeps the stored one; a new address is unconfirmed.
                data?.mapKeys { (key) -> if (key == "terms_accepted") "current_terms_accepted" else key }
                    ?.mapValues { (key, value) -> if (key == "email" && value is Map<*, *>) (user["email"] as Map<*, *>?).orEmpty()
                        .let { old -> if (old["email_address"] == value["email_address"]) old else old - "confirmed" } + value.filterValues { it != null } else value }
                    ?.filterKeys { it in user && it != "id" && it != "version" }?.let(user::putAll)
                user["registered"] = user["first_name"] != null && user["last_name"] != null
                user["version"] = (user["version"] as Int) + 1
                exchange.reply(200, user)
            }
            route == "PATCH /api/passenger/user/phone_number" -> {
                val number = data?.get("phone_number") as String?
                if (number == null || verifications[number] != data?.get("password")) {
                    return exchange.error(422, "verification_code_invalid", "Wrong verification code")
                }
                if (keyOf(number).let { it != phone && it in users }) return exchange.error(422, "phone_number_already_in_use", "Phone number in use")
                exchange.reply(200, users.getValue(phone).apply { put("phone_number", number) })
            }
            route == "DELETE /api/passenger/user" -> {
                users.remove(phone)
                tokens.values.removeAll { it == phone }
                exchange.reply(204, null)
            }
            route == "GET /api/passenger/bootstrap" -> exchange.reply(200, bootstrap(exchange.requestHeaders.getFirst("X-Client-Identifier")))
            route == "GET /api/passenger/payment_methods" -> exchange.reply(200, paymentMethods[phone].orEmpty())
            // paypal: a PayPal method from the Braintree nonce the app sends in the method's details (Braintree's stand-in approved it)
            route == "POST /api/passenger/payment_methods" && (data?.get("details") as Map<*, *>?)?.get("braintree_nonce") != null ->
                mapOf("id" to UUID.randomUUID().toString(), "payment_method_type" to data?.get("payment_method_type"), "summary" to mapOf("kind" to "paypal", "title" to "PayPal"))
                    .let { paymentMethods.getOrPut(phone) { mutableListOf() } += it; exchange.reply(201, it) }
            route == "POST /api/passenger/payment_methods" -> {
                if (!acceptPayments) return exchange.error(422, "payment_declined", "Payment method declined")
                val method = mapOf("id" to UUID.randomUUID().toString(), "payment_method_type" to data?.get("payment_method_type"),
                    "summary" to stripe.StripeSetupStandIn.paymentMethods[(data?.get("details") as Map<*, *>?)?.get("stripe_payment_method_id")])
                paymentMethods.getOrPut(phone) { mutableListOf() } += method
                exchange.reply(201, method)
            }
            route == "POST /api/passenger/rides" -> {
                if (data?.get("product_id") == null || data["origin"] == null || data["destination"] == null) {
                    return exchange.error(422, "invalid_ride_request", "Product, origin and destination are needed")
                }
                if ((data["passengers"] as List<*>?).isNullOrEmpty()) return exchange.error(422, "no_passengers", "No passengers")
                // Searched at once: the ride is offered the solution its inquiry offered, which its booking takes, for
                // the passenger to book within five minutes of its creation (the offer's validity, unless a test set another).
                val now = java.time.Instant.now()
                val ride = data + mapOf("id" to UUID.randomUUID().toString(), "state" to "searching",
                    "created_at" to now.toString(), "valid_for_passenger_until" to now.plus(offerValidity).toString(),
                    "cancellation_reason" to null, "offered_solutions" to listOf(UUID.randomUUID().toString()), "booked_solution" to null,
                    "fare" to fareOf(data["origin"] as Map<*, *>, data["destination"] as Map<*, *>, data["passengers"] as List<*>),
                    "is_scheduled" to ((data["origin"] as Map<*, *>)["time"] != null || (data["destination"] as Map<*, *>)["time"] != null)) +
                    listOf("vehicle_reached_pickup", "vehicle_reached_dropoff", "pickup_confirmed", "pickup_verified",
                        "has_live_tracking", "is_rated", "is_paid", "is_settled").associateWith { false }
                rides[ride["id"] as String] = phone to ride
                exchange.reply(201, ride.withCancellable())
            }
            method == "GET" && path.matches(Regex("/api/passenger/rides/[^/]+")) -> rides[path.substringAfterLast('/')]
                ?.takeIf { it.first == phone }
                ?.let { exchange.reply(200, it.second.withCancellable()) }
                ?: exchange.error(404, "ride_not_found", "No such ride")
            // booking (cancel a booked ride):
            method == "POST" && path.matches(Regex("/api/passenger/rides/[^/]+/cancellation")) -> exchange.changeRide(path, phone, data) {
                mapOf("state" to "cancelled", "cancellation_reason" to "passenger_cancelled",
                    "cancellation_statement_id" to data?.get("cancellation_statement_id"), "cancellation_voucher_id" to data?.get("cancellation_voucher_id"))
            }
            // ride-status: a door request for the user's ride whose vehicle can't have its door controlled now is refused
            method == "POST" && path.matches(Regex("/api/passenger/rides/[^/]+/vehicle/hardware/door_state_change_request")) && rides[path.split('/')[4]]
                ?.let { (owner, ride) -> owner == phone && (ride["vehicle"] as Map<*, *>?)?.get("door_control_available") != true } == true ->
                exchange.error(422, "door_control_unavailable", "The vehicle's door can't be controlled now")
            // ApiService:
            route in apiServiceRoutes -> apiServiceRoutes.answer(phone, route, data, exchange.requestURI.query.orEmpty().split('&')
                .filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') })
                .let { if (it.code == null) exchange.reply(it.status, it.data, it.meta) else exchange.error(it.status, it.code, it.message!!) }
            // ride-status:
            // A ride under way comes before one booked for a later pickup still ahead.
            route == "GET /api/passenger/current_ride" -> rides.values.filter { (owner, ride) ->
                owner == phone && ride["state"] != "cancelled" && !(ride["state"] == "dropped_off" && ride["is_settled"] == true)
            }.let { current -> current.lastOrNull { (_, ride) -> !isStillAhead(ride) } ?: current.lastOrNull() }
                ?.let { exchange.reply(200, it.second) } ?: exchange.error(404, "ride_not_found", "No current ride")
            // payments:
            route == "GET /api/passenger/failed_payments" -> exchange.reply(200, failedPayments[phone].orEmpty())
            route == "GET /api/passenger/personal_discounts" -> exchange.reply(200, personalDiscounts[phone].orEmpty())
            // messaging:
            route == "GET /api/passenger/user/secret" -> exchange.reply(200, secret(phone))
            path.startsWith("/api/passenger/marketing_messages") -> marketingMessages.answer(method, path, phone)
                ?.let { (status, body) -> exchange.reply(status, body) } ?: exchange.error(404, "message_not_found", "No such message")
            route == "POST /api/passenger/firebase_debug_logs" -> { debugLogs += data.orEmpty(); exchange.reply(204, null) }
            route == "GET /api/passenger/notification_settings/available" -> exchange.reply(200, listOf(notificationSettings.available))
            route == "GET /api/passenger/notification_settings" -> exchange.reply(200, listOf(notificationSettings.of(phone)))
            method == "PATCH" && path.startsWith("/api/passenger/notification_settings/") -> notificationSettings.update(phone, path.substringAfterLast('/'), data)
                ?.let { exchange.reply(200, it) } ?: exchange.error(404, "setting_not_found", "No such notification setting")
            // registration: the user's consents (analytics tracking, marketing) and terms
            route == "POST /api/passenger/user/flags" -> exchange.reply(200, users.getValue(phone).apply {
                data?.filterValues { it != null }?.forEach { (key, value) -> if (key != "version") put(if (key == "terms_accepted") "current_terms_accepted" else key, value) }
            })
            // rating-tipping: a rating is taken at the ride's version only (409 at another)
            method == "GET" && path.matches(Regex("/api/passenger/rides/[^/]+/rating_criteria")) -> rides[path.split('/')[4]]
                ?.takeIf { it.first == phone }?.let { exchange.reply(200, mapOf("criteria" to ratingCriteria)) }
                ?: exchange.error(404, "ride_not_found", "No such ride")
            method == "POST" && path.matches(Regex("/api/passenger/rides/[^/]+/ratings")) -> rides[path.split('/')[4]]
                ?.takeIf { (owner, ride) -> owner == phone && ride["state"] == "dropped_off" && ride["is_rated"] != true }
                ?.let { (owner, ride) -> if ((data?.get("ride_version") as Number?)?.toInt() != (ride["version"] as Int? ?: 0))
                    return@let exchange.error(409, "ride_changed", "The ride changed")
                    rides[ride["id"] as String] = owner to ride + mapOf("is_rated" to true, "rating" to data)
                    tellApp("${rideNode(owner, ride["id"] as String)}/ride"); exchange.reply(201, null) }
                ?: exchange.error(422, "ride_not_ratable", "Only a finished, unrated ride of the user can be rated")
            // booking:
            route == "POST /api/passenger/rides/inquiries" && !inProductArea(products.products.toList(), data.orEmpty()) ->
                exchange.error(422, "outside_service_area", "Outside the product's area")
            route == "POST /api/passenger/rides/inquiries" -> inquiryAnswer(products.products.toList(), failedPayments[phone].orEmpty(), data.orEmpty())
                ?.let { exchange.reply(200, it) } ?: exchange.error(422, "product_not_found", "No such product")
            route == "GET /api/passenger/venues" -> exchange.reply(200, venues.toList())
            // ride-status:
            method == "POST" && path.matches(Regex("/api/passenger/rides/[^/]+/call_requests")) -> rides[path.split('/')[4]]
                ?.takeIf { (owner, ride) -> owner == phone && ride["state"] == "driver_accepted" }
                ?.let { (_, ride) -> callRequests += ride["id"] as String; exchange.reply(201, null) }
                ?: exchange.error(409, "call_not_possible", "Only the driver of the user's accepted ride can be asked to call")
            // payments (overview): removing a payment method, the personal discounts on sale
            method == "DELETE" && path.startsWith("/api/passenger/payment_methods/") ->
                if (paymentMethods[phone]?.removeAll { it["id"] == path.substringAfterLast('/') } == true) exchange.reply(204, null)
                else exchange.error(404, "payment_method_not_found", "No such payment method")
            route == "GET /api/passenger/personal_discount_types" -> exchange.reply(200, personalDiscountTypes)
            // bookings:
            route == "GET /api/passenger/rides" -> bookings.rides(phone, exchange.requestURI.query).let { (page, meta) -> exchange.reply(200, page, meta) }
            route == "GET /api/passenger/ride_series" -> bookings.series(phone, exchange.requestURI.query).let { (page, meta) -> exchange.reply(200, page, meta) }
            // tipping: a tip is paid only when payments are accepted, and kept with the finished ride; its amount charged to the
            // method sent is among the user's purchases, for the ride tipped
            method == "POST" && path.matches(Regex("/api/passenger/rides/[^/]+/tips")) -> rides[path.split('/')[4]]
                ?.takeIf { (owner, ride) -> owner == phone && ride["state"] == "dropped_off" }
                ?.let { (owner, ride) ->
                    if (!acceptPayments) return exchange.error(422, "payment_declined", "Payment declined")
                    rides[ride["id"] as String] = owner to ride + ("tip" to data)
                    apiServiceRoutes.addPurchase(phone, "Tip", (data?.get("amount") as Number).toInt(),
                        paymentMethod = mapOf("payment_method_type" to data["payment_method_type"], "id" to data["payment_method_id"]), rideId = ride["id"] as String)
                    exchange.reply(201, null)
                } ?: exchange.error(404, "ride_not_found", "No finished ride of the user")
            // stations:
            method == "GET" && path.matches(Regex("/api/passenger/stations/[^/]+/schedules")) ->
                exchange.reply(200, stationSchedules.from(path.split('/')[4], exchange.requestURI.query))
            // credits: a package is paid only when payments are accepted; its credits (the quantity) raise the balance, and its
            // cost (the package id the app sends) charged to the method sent is among the user's purchases
            route == "POST /api/passenger/service_credits" -> {
                if (!acceptPayments) return exchange.error(422, "payment_declined", "Payment declined")
                apiServiceRoutes.balances.merge(phone, (data?.get("quantity") as Number).toInt(), Int::plus)
                apiServiceRoutes.addPurchase(phone, "Service credits", (data["credit_package_id"] as String).toInt(), paymentMethod = data["payment_method"] as Map<*, *>?)
                exchange.reply(201, emptyMap<String, Any?>())
            }
            // series headline:
            method == "GET" && path.matches(Regex("/api/passenger/ride_series/[^/]+")) -> series.detail(phone, path.split('/')[4])
                ?.let { exchange.reply(200, it) } ?: exchange.error(404, "ride_series_not_found", "No ride series of the user")
            method == "POST" && path.matches(Regex("/api/passenger/ride_series/[^/]+/cancellation")) ->
                if (series.cancel(phone, path.split('/')[4])) exchange.reply(200, null) else exchange.error(404, "ride_series_not_found", "No ride series of the user")
            // ride-details: a ride's cancellation voucher (when a test set its fee)
            method == "POST" && path.matches(Regex("/api/passenger/rides/[^/]+/cancellation_voucher")) -> rides[path.split('/')[4]]
                ?.takeIf { it.first == phone }?.second?.get("cancellation_fee")
                ?.let { exchange.reply(201, mapOf("id" to UUID.randomUUID().toString(), "price" to it)) }
                ?: exchange.error(404, "cancellation_voucher_not_found", "No cancellation voucher for this ride")
            // purchase: passengers added to a booked ride; a ride paid by a payment method is charged only when payments are accepted
            method == "POST" && path.matches(Regex("/api/passenger/rides/[^/]+/passengers")) -> {
                val (owner, ride) = rides[path.split('/')[4]]?.takeIf { it.first == phone } ?: return exchange.error(404, "ride_not_found", "No such ride")
                if (ride["payment_method"] != null && !acceptPayments) return exchange.error(422, "payment_reservation_failed", "Payment declined")
                val passengers = (ride["passengers"] as List<*>? ?: emptyList<Any?>()) + data!!["passengers"] as List<*>
                rides[ride["id"] as String] = owner to ride + mapOf("version" to (ride["version"] as Int? ?: 0) + 1, "passengers" to passengers,
                    "fare" to fareOf(ride["origin"] as Map<*, *>?, ride["destination"] as Map<*, *>?, passengers))
                exchange.reply(200, rides.getValue(ride["id"] as String).second)
            }
            // tickets: the user's ticketing vouchers (stubs/backend/TicketingRoutes.kt)
            path.startsWith("/api/passenger/ticketing/vouchers") -> ticketing.answer(phone, method, path, exchange.requestURI.query.orEmpty().split('&')
                .filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }, data)
                .let { if (it.code == null) exchange.reply(it.status, it.data, it.meta) else exchange.error(it.status, it.code, it.message!!) }
            // paymethods: a personal discount on sale is bought only when payments are accepted; the user then holds it, and its
            // price charged to the method sent is among the user's purchases
            route == "POST /api/passenger/personal_discounts" -> {
                val type = personalDiscountTypes.firstOrNull { it["id"] == data?.get("personal_discount_type_id") }
                    ?: return exchange.error(404, "personal_discount_type_not_found", "No such personal discount")
                if (!acceptPayments) return exchange.error(422, "payment_declined", "Payment declined")
                apiServiceRoutes.addPurchase(phone, type["code"] as String, ((type["price"] as Map<*, *>)["amount"] as Number).toInt(),
                    description = type["description"] as String?, paymentMethod = data?.get("payment_method") as Map<*, *>?)
                personalDiscounts.getOrPut(phone) { mutableListOf() } += mapOf("id" to UUID.randomUUID().toString(), "name" to type["code"],
                    "origin" to "purchased", "benefit_type" to "unsupported", "validity_type" to "time", "valid_until" to type["expires_at"])
                exchange.reply(201, mapOf("name" to type["code"]))
            }
            // ride creation sheets: a made ride is booked only when payments are accepted
            method == "POST" && path.matches(Regex("/api/passenger/rides/[^/]+/booking")) -> rides[path.split('/')[4]]
                ?.takeIf { (owner, ride) -> owner == phone && ride["state"] == "searching" }
                ?.let { (owner, ride) ->
                    if (!acceptPayments) return exchange.error(422, "payment_declined", "Payment declined")
                    rides[ride["id"] as String] = owner to ride + mapOf("state" to "passenger_accepted", "booking" to bookings.booking(data),
                        "payment_method" to ridePaymentMethod(phone, data?.get("payment_method") as Map<*, *>?)); exchange.reply(201, null)
                } ?: exchange.error(404, "ride_not_found", "No made ride of the user")
            // payments: a SelvaTec pay account opened from the form; the user is then a SelvaTec customer, sent on to the chosen method's form
            route == "POST /api/passenger/selvatec/customer" -> {
                selvaTecAccounts[phone] = data.orEmpty()
                users.getValue(phone)["selvatec_customer_set"] = true
                exchange.reply(201, mapOf("url" to (data?.get("payment_method_type") as String?)?.let { "${baseUrl}selvatec/payment_forms/$it" }))
            }
            // payments: a Braintree client token for the user's PayPal payments (its configuration address on this stand-in,
            // which does not serve it: Braintree's servers can't be had, so a PayPal payment fails)
            route == "POST /api/passenger/selvatec/paypal_client_token" -> exchange.reply(201, mapOf("client_token" to Base64.getEncoder().encodeToString(
                json.toJson(mapOf("configUrl" to "${baseUrl}braintree/configuration", "authorizationFingerprint" to phone)).toByteArray())))
            // ticket shop: its config, products and purchases (stubs/backend/TicketShopRoutes.kt)
            path.startsWith("/api/passenger/ticketing/") -> ticketShop.answer(phone, method, path, exchange.requestURI.rawQuery.orEmpty().split('&')
                .filter { '=' in it }.associate { it.substringBefore('=').decoded() to it.substringAfter('=').decoded() }, data)
                .let { if (it.code == null) exchange.reply(it.status, it.data, it.meta) else exchange.error(it.status, it.code, it.message!!) }
            // stripe: a setup intent for adding a Stripe payment method (confirmed with Stripe's stand-in, stubs/stripe)
            route == "POST /api/passenger/payment_methods/setup_intent" -> exchange.reply(201, mapOf("client_secret" to "seti_${UUID.randomUUID()}_secret"))
            // ride creation logic: a ride series of a product on the extra dates sent
            method == "POST" && path.matches(Regex("/api/passenger/products/[^/]+/ride_series")) -> path.split('/')[4]
                .takeIf { id -> products.products.any { it["id"] == id } }
                ?.let { id -> exchange.reply(201, mapOf("ride_series" to mapOf("product_id" to id, "additional_dates" to data?.get("additional_dates")))) }
                ?: exchange.error(422, "product_not_found", "No such product")
            // ride creation logic: a booked ride made the first of a ride series, repeated on the days sent at its time of
            // day in its product's zone (stubs/backend/SeriesRoutes.kt)
            method == "POST" && path.matches(Regex("/api/passenger/rides/[^/]+/ride_series")) -> rides[path.split('/')[4]]
                ?.takeIf { it.first == phone }?.second
                ?.let { ride ->
                    val zone = java.time.ZoneId.of(((products.products.find { it["id"] == ride["product_id"] }?.get("timezone") as Map<*, *>?)?.get("id") ?: "UTC") as String)
                    val time = java.time.Instant.parse(((ride["origin"] as Map<*, *>)["time"] ?: (ride["destination"] as Map<*, *>)["time"]
                        ?: ride["created_at"]) as String).atZone(zone).toLocalTime()
                    val dates = (data?.get("additional_dates") as List<*>).map { java.time.LocalDate.parse(it as String).atTime(time).atZone(zone).toInstant().toString() }
                    exchange.reply(201, mapOf("id" to series.add(phone!!, ride["id"] as String, dates)))
                } ?: exchange.error(404, "ride_not_found", "No such ride")
            // places: the station suggestions of the search (stubs/backend/StationSearchRoutes.kt)
            route == "GET /api/passenger/stations" -> exchange.reply(200, products.products.toList().stationsMatching(exchange.requestURI.rawQuery))
            // misc2: a payment method added to a SelvaTec customer's account, sent on to its form
            route == "POST /api/passenger/selvatec/payment_method" -> if (users.getValue(phone)["selvatec_customer_set"] == true)
                exchange.reply(201, mapOf("url" to "${baseUrl}selvatec/payment_forms/${data?.get("payment_method_type")}"))
                else exchange.error(422, "no_selvatec_customer", "No SelvaTec account")
            // payride (ride-details): a ride's payment method changed, unless it changed meanwhile; a stored method (one with an id) is reserved only when payments are accepted
            method == "POST" && path.matches(Regex("/api/passenger/rides/[^/]+/payment")) -> exchange.changeRide(path, phone, data,
                paid = acceptPayments || (data?.get("payment_method") as Map<*, *>?)?.get("id") == null) {
                mapOf("payment_method" to ridePaymentMethod(phone, data?.get("payment_method") as Map<*, *>?))
            }
            else -> exchange.error(404, "not_found", "No route for $route")
        }
    }

    /** The provider's settings for the client [client] (its X-Client-Identifier): the products tests added, every feature off. */
    private fun bootstrap(client: String): Map<String, Any?> {
        val features = FEATURES.associateWith { false }
        val noMethods = emptyList<String>()
        return mapOf(
            "provider" to mapOf("name" to client, "psp" to "stripe", "ride_payment_method_types" to noMethods,
                "ticketing_payment_method_types" to noMethods, "service_credit_payment_method_types" to noMethods,
                "personal_discount_payment_method_types" to noMethods, "tip_payment_method_types" to noMethods,
                "features" to features, "custom_urls" to emptyList<Any>()) + providerSettings,
            "products" to products.products.toList(),
            "client" to mapOf("distribution_url" to "${baseUrl}clients/$client", "terms_of_service_url" to "${baseUrl}terms",
                "privacy_policy_url" to "${baseUrl}privacy", "imprint_url" to "${baseUrl}imprint"),
            "renewable_ticketing_vouchers" to emptyList<Any>(),
            "product_support_uris" to emptyList<Any>(),
        )
    }

    private fun newUser(phone: String): MutableMap<String, Any?> = mutableMapOf(
        "id" to UUID.randomUUID().toString(), "first_name" to null, "last_name" to null,
        "registered" to false, "version" to 1, "phone_number" to phone, "email" to null,
        "current_terms_accepted" to false, "minimum_age_confirmed" to false,
        "referring_user_set" to false, "selvatec_customer_set" to false, "analytics_tracking" to null,
    )

    private fun HttpExchange.reply(status: Int, data: Any?, meta: Any? = null) {
        val bytes = if (data == null) ByteArray(0) else json.toJson(mapOf("data" to data) + listOfNotNull(meta?.let { "meta" to it })).toByteArray()
        responseHeaders.add("Content-Type", "application/json")
        responseHeaders.add("Date", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)))
        sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) responseBody.write(bytes)
    }

    /**
     * Changes the ride named by [path] that [phone] owns by [changes], at the version [data] names, and answers it at
     * the next version, telling the app: 404 for another's ride, 409 for another version, 422 for a change to pay that is not [paid].
     */
    private fun HttpExchange.changeRide(path: String, phone: String?, data: Map<String, Any?>?, paid: Boolean = true, changes: () -> Map<String, Any?>) {
        val id = path.split('/')[4]
        val (owner, ride) = rides[id]?.takeIf { it.first == phone } ?: return error(404, "ride_not_found", "No such ride")
        val version = ride["version"] as Int? ?: 0
        if ((data?.get("ride_version") as Number?)?.toInt() != version) return error(409, "ride_changed", "The ride changed")
        if (!paid) return error(422, "payment_declined", "Payment declined")
        rides[id] = owner to ride + changes() + mapOf("version" to version + 1)
        tellApp("${rideNode(owner, id)}/ride")
        reply(200, rides.getValue(id).second)
    }

    /** The payment method [method] names (type and id) as a ride carries it: the user's stored method of that id, with its details. */
    private fun ridePaymentMethod(phone: String?, method: Map<*, *>?): Map<String, Any?>? = method?.let {
        val stored = paymentMethods[phone]?.find { stored -> stored["id"] != null && stored["id"] == method["id"] }
        val summary = stored?.get("summary") as Map<*, *>?
        mapOf("id" to method["id"], "payment_method_type" to (stored?.get("payment_method_type") ?: method["payment_method_type"]),
            "details" to mapOf("type" to (summary?.get("kind") ?: method["payment_method_type"]), "number" to summary?.get("title"), "expiry" to summary?.get("expiration")))
    }

    private fun HttpExchange.error(status: Int, code: String, message: String) {
        val bytes = json.toJson(mapOf("api_errors" to listOf(mapOf("code" to code, "message" to message)))).toByteArray()
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.write(bytes)
    }

    companion object {
        /** The provider features the app reads from the bootstrap. */
        val FEATURES = listOf("payment", "service_credits", "non_purchasable_personal_discounts", "purchasable_personal_discounts",
            "promo_codes", "analytics_tracking", "user_email_required", "marketing_automation", "newsletter", "receipts",
            "apply_for_non_purchasable_personal_discounts", "tickets")
    }
}

/** A query's name or value as the app sent it, URL-encoded. */
private fun String.decoded(): String = java.net.URLDecoder.decode(this, "UTF-8")

/** Tells the app that what the realtime database node at [path] stands for has changed, as the backend does. */
internal fun tellApp(path: String) = com.google.firebase.database.FirebaseDatabase.getInstance().getReference(path)
    .setValue(mapOf("updated_at" to java.time.Instant.now().toString(), "randomized_value" to UUID.randomUUID().toString()))
