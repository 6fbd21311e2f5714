/*
 * Reads the discount object into a plain map with Moshi's map adapter, then builds
 * ApiPersonalDiscount field by field with casts. Money, counts and enums go through small helpers.
 * An enum value matches a constant's name without regard to case; anything else, or null, becomes
 * UNSUPPORTED. Writing always throws.
 */
package api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** Reads a personal discount of the user as the API gives it; a kind the app doesn't know is UNSUPPORTED. Only ever read. */
class ApiPersonalDiscountJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPersonalDiscount>() {
    /**
     * The map adapter yields JSON numbers as Double, so amounts and counts are read as Number and
     * converted.
     */
    private val mapAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(Map::class.java) as JsonAdapter<Map<String, Any?>>

    override fun fromJson(reader: JsonReader): ApiPersonalDiscount {
        val json = mapAdapter.fromJson(reader)!!
        // An absent or null key gives null. For example, {"amount": 250, "currency": "EUR"}
        // arrives as 250.0 and becomes ApiMoney2(250, "EUR").
        fun money(key: String) = (json[key] as Map<*, *>?)?.let { ApiMoney2((it["amount"] as Number).toInt(), it["currency"] as String) }
        // An absent or null count gives null, and a fractional count is truncated by toLong.
        fun count(key: String) = (json[key] as Number?)?.toLong()
        return ApiPersonalDiscount(
            id = json["id"] as String,
            name = json["name"] as String,
            origin = enumOf(json["origin"], ApiPersonalDiscount.Origin.UNSUPPORTED),
            benefitType = enumOf(json["benefit_type"], ApiPersonalDiscount.BenefitType.UNSUPPORTED),
            absoluteAmount = money("absolute_amount"),
            relativeValue = (json["relative_value"] as Number?)?.toDouble(),
            fixedPerPassengerAmount = money("fixed_per_passenger_amount"),
            fixedPerRideAmount = money("fixed_per_ride_amount"),
            validityType = enumOf(json["validity_type"], ApiPersonalDiscount.ValidityType.UNSUPPORTED),
            validUntil = json["valid_until"] as String?,
            usages = count("usages"),
            maximumUsages = count("maximum_usages"),
        )
    }

    // The API's names are the constants' names in lower case.
    private inline fun <reified E : Enum<E>> enumOf(value: Any?, unsupported: E): E =
        enumValues<E>().find { it.name.equals(value as String?, ignoreCase = true) } ?: unsupported

    /**
     * Only reading is supported, so any attempt to serialize throws.
     */
    override fun toJson(writer: JsonWriter, value: ApiPersonalDiscount?): Unit =
        throw UnsupportedOperationException("ApiPersonalDiscount is a response body and is not written")
}
