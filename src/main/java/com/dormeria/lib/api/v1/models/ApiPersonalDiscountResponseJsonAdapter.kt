/*
 * Reads a personal discount in two steps: it first decodes the whole JSON object into a map, then
 * reads each key and converts its value. Enum keys go through enumOf, money objects through money,
 * and counts through count. valid_until is parsed as an ISO-8601 instant, so a malformed string
 * throws. Writing is refused.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.time.Instant

/** Reads a bought personal discount as the purchase answers it; a kind the app doesn't know is UNSUPPORTED. Only ever read. */
class ApiPersonalDiscountResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPersonalDiscountResponse>() {
    /**
     * Moshi's standard map adapter yields every JSON number as a Double, which is why the
     * conversions below cast to Number and not to Int or Long.
     */
    private val mapAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(Map::class.java) as JsonAdapter<Map<String, Any?>>

    override fun fromJson(reader: JsonReader): ApiPersonalDiscountResponse {
        // The !! makes a JSON null body throw a NullPointerException instead of producing a
        // result.
        val json = mapAdapter.fromJson(reader)!!
        // An object such as {"amount": 250, "currency": "EUR"} becomes ApiMoney(250, "EUR"); an
        // absent or null key gives null, and a value of another JSON type fails the cast.
        fun money(key: String) = (json[key] as Map<*, *>?)?.let { ApiMoney((it["amount"] as Number).toInt(), it["currency"] as String) }
        fun count(key: String) = (json[key] as Number?)?.toLong()
        return ApiPersonalDiscountResponse(
            name = json["name"] as String? ?: "",
            origin = enumOf<ApiPersonalDiscountResponse.Origin>(json["origin"]),
            benefitType = enumOf<ApiPersonalDiscountResponse.BenefitType>(json["benefit_type"]),
            absoluteAmount = money("absolute_amount"),
            relativeValue = (json["relative_value"] as Number?)?.toDouble(),
            fixedPerPassengerAmount = money("fixed_per_passenger_amount"),
            fixedPerRideAmount = money("fixed_per_ride_amount"),
            validityType = enumOf<ApiPersonalDiscountResponse.ValidityType>(json["validity_type"]),
            validUntil = (json["valid_until"] as String?)?.let(Instant::parse),
            usages = count("usages"),
            maximumUsages = count("maximum_usages"),
            id = json["id"] as String? ?: "",
        )
    }

    // The API's names are the constants' names in lower case; an absent one is UNSUPPORTED too.
    private inline fun <reified E : Enum<E>> enumOf(value: Any?): E =
        enumValues<E>().find { it.name.equals(value as String?, ignoreCase = true) } ?: enumValues<E>().first { it.name == "UNSUPPORTED" }

    override fun toJson(writer: JsonWriter, value: ApiPersonalDiscountResponse?): Unit =
        throw UnsupportedOperationException("ApiPersonalDiscountResponse is a response body and is not written")
}
