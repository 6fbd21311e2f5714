/*
 * Maps ApiCancellationStatement to and from JSON, with two string keys, id and title, and two
 * boolean keys, suitable_for_ride_series and suitable_for_single_rides. The boolean keys feed
 * properties named suitableForEldeZo and suitableForSingleRides, so the JSON names differ from the
 * Kotlin names and error messages carry both. One string adapter and one boolean adapter from
 * Moshi are each reused for the properties of their type. All four keys are required, and none of
 * them may be JSON null.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiCancellationStatementJsonAdapter(moshi: Moshi) : JsonAdapter<ApiCancellationStatement>() {
    /**
     * selectName returns the position in this list, and the when branches in fromJson rely on that
     * order; inserting a name shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "title", "suitable_for_ride_series", "suitable_for_single_rides")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "suitableForEldeZo")

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("ApiCancellationStatement")
            append(')') }

    override fun fromJson(reader: JsonReader): ApiCancellationStatement {
        var id: String? = null
        var title: String? = null
        // The nullable holders mean "not seen yet"; a false read from JSON is still non-null, so
        // only an absent key leaves these null.
        var suitableForEldeZo: Boolean? = null
        var suitableForSingleRides: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                // For example, "suitable_for_ride_series": null makes booleanAdapter return null,
                // and unexpectedNull throws at once with both suitableForEldeZo and the JSON key
                // in its message.
                2 -> suitableForEldeZo = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "suitableForEldeZo", "suitable_for_ride_series", reader)
                3 -> suitableForSingleRides = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "suitableForSingleRides", "suitable_for_single_rides", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key that never appeared is reported here by missingProperty, checked in the order
        // id, title, then the two flags.
        return ApiCancellationStatement(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            suitableForEldeZo = suitableForEldeZo ?: throw Util.missingProperty("suitableForEldeZo",
                    "suitable_for_ride_series", reader),
            suitableForSingleRides = suitableForSingleRides ?: throw Util.missingProperty("suitableForSingleRides",
                    "suitable_for_single_rides", reader)
        )
    }

    override fun toJson(writer: JsonWriter, statement: ApiCancellationStatement?) {
        if (statement == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, statement.id)
        writer.name("title")
        stringAdapter.toJson(writer, statement.title)
        // Keys are written under their JSON names rather than the property names, so fromJson
        // reads this output back into the same fields.
        writer.name("suitable_for_ride_series")
        booleanAdapter.toJson(writer, statement.suitableForEldeZo)
        writer.name("suitable_for_single_rides")
        booleanAdapter.toJson(writer, statement.suitableForSingleRides)
        writer.endObject()
    }
}
