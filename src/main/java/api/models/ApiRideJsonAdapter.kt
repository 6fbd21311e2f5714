/*
 * Converts ride JSON to ApiRide and back with Moshi's streaming reader and writer. fromJson reads
 * the object once and matches each key to its position in the options table. It keeps each value
 * in a local variable or in one of two arrays, then checks the required keys and builds the ride.
 * Nested objects such as vehicle, payment method, fare and booking are read as generic maps and
 * cast field by field. The positions in options are shared by fromJson, its flag helper and
 * toJson, so the table's order is part of how all three work.
 */
package api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.dormeria.lib.api.v1.models.ApiLocation

/** Reads and writes ApiRide. Solutions travel as their ids; unknown keys are skipped. */
@Suppress("DEPRECATION")
class ApiRideJsonAdapter(moshi: Moshi) : JsonAdapter<ApiRide>() {
    /**
     * One adapter for origin, destination, pickup and dropoff, used when reading and when writing.
     */
    private val locationAdapter = moshi.adapter(ApiLocation::class.java)
    /**
     * selectName returns a key's index in this list, or -1 if the key is not in it. Indexes 5 to
     * 13 are the nine boolean flags, in the order flag(0) to flag(8) and toJson use. Indexes 29
     * and 30 are the two timestamps. Inserting or moving a name shifts every later index.
     */
    private val options = JsonReader.Options.of(
        "id", "state", "cancellation_reason", "offered_solutions", "booked_solution", "is_scheduled",
        "vehicle_reached_pickup", "vehicle_reached_dropoff", "pickup_confirmed", "pickup_verified",
        "has_live_tracking", "is_rated", "is_paid", "is_settled", "product_id", "destination", "version",
        "is_cancellable", "passengers", "is_voucher_eligible", "origin", "vehicle", "show_public_transport_ticket_required_reminder",
        "pickup", "options", "payment_method", "fare", "booking", "dropoff", "valid_for_passenger_until", "created_at",
        "cancellation_reason_translated",
    )

    /**
     * Every key is consumed before any required value is checked, so a missing key is reported
     * only after the whole object has been read.
     */
    override fun fromJson(reader: JsonReader): ApiRide {
        var id: String? = null
        var state: String? = null
        var cancellationReason: String? = null
        var cancellationReasonTranslated: String? = null
        var offeredSolutions: List<String>? = null
        var bookedSolution: String? = null
        var productId: String? = null
        var destination: ApiLocation? = null
        var origin: ApiLocation? = null
        var pickup: ApiLocation? = null
        var dropoff: ApiLocation? = null
        // One slot per flag key. For example, "is_rated" is index 11, so it lands in flags[6] and
        // comes back as flag(6), isRated. A slot still null at the end means the key never came.
        val flags = arrayOfNulls<Boolean>(9)
        // These four fall back to 0 or false when their key is absent, unlike the nine flags,
        // which are required.
        var version = 0
        var cancellable = false
        var isVoucherEligible = false
        var showPublicTransportTicketRequiredReminder = false
        var passengers = emptyList<Ride.PassengerSelection>()
        var vehicle: Ride.Vehicle? = null
        var rideOptions = emptyList<ApiOption>()
        var paymentMethod: PaymentMethodDto? = null
        var fare: Ride.Fare? = null
        var booking: ApiBooking? = null
        // times[0] is valid_for_passenger_until and times[1] is created_at, indexed by key
        // position minus 29.
        val times = arrayOfNulls<java.time.Instant>(2)
        reader.beginObject()
        while (reader.hasNext()) {
            when (val index = reader.selectName(options)) {
                0 -> id = reader.nextString()
                1 -> state = reader.nextString()
                // The reason may be JSON null, which nextStringOrNull turns into Kotlin null
                // instead of failing.
                2 -> cancellationReason = reader.nextStringOrNull()
                3 -> offeredSolutions = mutableListOf<String>().also { ids ->
                    reader.beginArray()
                    // Each id is read with nextString, so a null element inside the array throws.
                    while (reader.hasNext()) ids += reader.nextString()
                    reader.endArray()
                }
                4 -> bookedSolution = reader.nextStringOrNull()
                in 5..13 -> flags[index - 5] = reader.nextBoolean()
                14 -> productId = reader.nextStringOrNull()
                15 -> destination = locationAdapter.fromJson(reader)
                16 -> version = reader.nextInt()
                17 -> cancellable = reader.nextBoolean()
                19 -> isVoucherEligible = reader.nextBoolean()
                20 -> origin = locationAdapter.fromJson(reader)
                22 -> showPublicTransportTicketRequiredReminder = reader.nextBoolean()
                23 -> pickup = locationAdapter.fromJson(reader)
                28 -> dropoff = locationAdapter.fromJson(reader)
                // For example, "created_at" (index 30) goes to times[1]. A JSON null leaves the
                // slot null, and any other string must be an ISO-8601 instant or Instant.parse
                // throws.
                29, 30 -> times[index - 29] = reader.nextStringOrNull()?.let(java.time.Instant::parse)
                // The passenger array is read as plain JSON values. type must be a string, both
                // names may be null, and the options go through optionsOf.
                18 -> passengers = (reader.readJsonValue() as List<Map<String, Any?>>).map { passenger ->
                    Ride.PassengerSelection(passenger["type"] as String, passenger["first_name"] as String?, passenger["last_name"] as String?,
                        optionsOf(passenger["options"]))
                }
                24 -> rideOptions = optionsOf(reader.readJsonValue())
                21 -> vehicle = (reader.readJsonValue() as Map<String, Any?>?)?.let {
                    // A null vehicle gives null, but once the object is present all four fields
                    // must be present with the cast types.
                    Ride.Vehicle(it["license_plate"] as String, it["autonomous"] as Boolean,
                        it["supports_open_door_requests"] as Boolean, it["door_control_available"] as Boolean)
                }
                25 -> paymentMethod = (reader.readJsonValue() as Map<String, Any?>?)?.let { method ->
                    val details = method["details"] as Map<String, Any?>?
                    PaymentMethodDto(method["id"] as String?, PaymentMethodKind.entries.firstOrNull { it.name.lowercase() == method["payment_method_type"] }
                        ?: PaymentMethodKind.UNSUPPORTED, details?.let {
                        // Both type fields match when the enum name in lower case equals the JSON
                        // string. An unmatched payment_method_type becomes UNSUPPORTED, while an
                        // unmatched details type becomes null.
                        PaymentMethodDto.PaymentMethodDetails(PaymentMethodDto.PaymentMethodDetails.DetailsType.entries.firstOrNull { type -> type.name.lowercase() == it["type"] },
                            it["number"] as String?, it["expiry"] as String?, it["payer_id"] as String?)
                    })
                }
                // readJsonValue gives numbers as Double, so the amount goes through Number.toInt;
                // 250.0 becomes 250, and any fraction is cut off.
                26 -> fare = (reader.readJsonValue() as Map<String, Any?>?)?.let { Ride.Fare(Ride.Price((it["amount"] as Number).toInt(), it["currency"] as String)) }
                31 -> cancellationReasonTranslated = reader.nextStringOrNull()
                // When booking is an object, it must carry a string verification_code.
                27 -> booking = (reader.readJsonValue() as Map<String, Any?>?)?.let { ApiBooking(it["verification_code"] as String) }
                -1 -> {
                    // selectName does not consume a name it fails to match, so skipName must come
                    // before skipValue drops the value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Maps a flag slot back to its JSON name for the error message; flag(7) reads
        // options.strings()[12], "is_paid".
        fun flag(index: Int) = flags[index] ?: throw missingProperty(options.strings()[index + 5], options.strings()[index + 5], reader)
        // id and state are required, and offered_solutions must be present. The other nullable
        // fields stay null when absent.
        return ApiRide(
            id = id ?: throw missingProperty("id", "id", reader),
            state = state ?: throw missingProperty("state", "state", reader),
            cancellationReason = cancellationReason,
            offeredSolutions = offeredSolutions ?: throw unexpectedNull("offeredSolutions", "offered_solutions", reader),
            bookedSolution = bookedSolution,
            isScheduled = flag(0),
            vehicleReachedPickup = flag(1),
            vehicleReachedDropoff = flag(2),
            pickupConfirmed = flag(3),
            pickupVerified = flag(4),
            hasLiveTracking = flag(5),
            isRated = flag(6),
            isPaid = flag(7),
            isSettled = flag(8),
            productId = productId,
            destination = destination,
            origin = origin,
            pickup = pickup,
            dropoff = dropoff,
            version = version,
            cancellable = cancellable,
            isVoucherEligible = isVoucherEligible,
            passengers = passengers,
            vehicle = vehicle,
            showPublicTransportTicketRequiredReminder = showPublicTransportTicketRequiredReminder,
            options = rideOptions,
            paymentMethod = paymentMethod,
            fare = fare,
            booking = booking,
            validForPassengerUntil = times[0],
            createdAt = times[1],
            cancellationReasonTranslated = cancellationReasonTranslated,
        )
    }

    /**
     * Absent or null options give an empty list. Each entry needs a string slug, and its value
     * goes through anyValue.
     */
    private fun optionsOf(options: Any?): List<ApiOption> =
        (options as List<Map<String, Any?>>?).orEmpty().map { ApiOption(it["slug"] as String, anyValue(it["value"])) }

    /**
     * Any number becomes an IntValue by truncation, so 2.7 becomes 2, because readJsonValue yields
     * doubles. Anything that is not a boolean or a number becomes a StringValue of its toString
     * text.
     */
    private fun anyValue(value: Any?): AnyValue = when (value) {
        is Boolean -> AnyValue.BooleanValue(value)
        is Number -> AnyValue.IntValue(value.toInt())
        else -> AnyValue.StringValue(value.toString())
    }

    /**
     * Peeking first lets a JSON null come back as Kotlin null, where nextString would throw.
     */
    private fun JsonReader.nextStringOrNull(): String? =
        if (peek() == JsonReader.Token.NULL) nextNull<String>() else nextString()

    /**
     * A null ride throws here; callers that need to write null wrap the adapter in nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ApiRide?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id").value(value.id)
        writer.name("state").value(value.state)
        writer.name("cancellation_reason").value(value.cancellationReason)
        writer.name("offered_solutions").beginArray()
        value.offeredSolutions.forEach { writer.value(it) }
        writer.endArray()
        writer.name("booked_solution").value(value.bookedSolution)
        // The flags are listed in table order, so their names come from options. Index 0 is
        // written as "is_scheduled" and index 8 as "is_settled".
        listOf(
            value.isScheduled, value.vehicleReachedPickup, value.vehicleReachedDropoff, value.pickupConfirmed,
            value.pickupVerified, value.hasLiveTracking, value.isRated, value.isPaid, value.isSettled,
        ).forEachIndexed { index, flag -> writer.name(options.strings()[index + 5]).value(flag) }
        writer.name("product_id").value(value.productId)
        writer.name("destination")
        // Each location is written by the shared location adapter right after its name.
        locationAdapter.toJson(writer, value.destination)
        writer.name("version").value(value.version)
        writer.name("is_cancellable").value(value.cancellable)
        writer.name("is_voucher_eligible").value(value.isVoucherEligible)
        writer.name("origin")
        locationAdapter.toJson(writer, value.origin)
        writer.name("show_public_transport_ticket_required_reminder").value(value.showPublicTransportTicketRequiredReminder)
        writer.name("pickup")
        locationAdapter.toJson(writer, value.pickup)
        writer.name("dropoff")
        locationAdapter.toJson(writer, value.dropoff)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiRide)"
}
