/*
 * Converts ApiProviderNotificationSettingsResponse to and from a JSON object with four keys. A
 * single String delegate serves id, type and name, and a list delegate handles channels. fromJson
 * accepts the keys in any order and skips unknown ones. It rejects an explicit null as soon as it
 * is read and reports absent keys after the object closes. toJson writes all four keys in a fixed
 * order.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.payment2.NotificationChannel2

class ApiProviderNotificationSettingsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiProviderNotificationSettingsResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "type",
            "name",
            "channels",
        )
    /**
     * Registered under "id" only for the text of Moshi's lookup errors. It also reads type and
     * name, because all three are plain strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val channelsAdapter: JsonAdapter<List<NotificationChannel2>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, NotificationChannel2::class.java),
            emptySet(),
            "channels",
        )

    /**
     * {"id":"a","type":"b","name":"c"} gets through the loop but fails with missingProperty for
     * "channels" after endObject. {"channels": null} fails at once with unexpectedNull. A
     * duplicate key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): ApiProviderNotificationSettingsResponse {
        reader.beginObject()
        var id: String? = null
        var type: String? = null
        var name: String? = null
        var channels: List<NotificationChannel2>? = null
        // Each pass reads one name and its value; selectName gives 0 to 3 for known keys and -1
        // for anything else.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                3 -> {
                    channels = channelsAdapter.fromJson(reader)
                    if (channels == null) {
                        throw Util.unexpectedNull("channels", "channels", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in the order id, type, name, channels, so the first absent key in that order
        // is the one reported.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (channels == null) {
            throw Util.missingProperty("channels", "channels", reader)
        }
        // Kotlin smart-casts the four checked locals to non-null here.
        return ApiProviderNotificationSettingsResponse(
            id = id,
            type = type,
            name = name,
            channels = channels,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ApiProviderNotificationSettingsResponse?,
    ) {
        // Rejects a null root value before beginObject, so no partial object is written.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("channels")
        channelsAdapter.toJson(writer, value.channels)
        writer.endObject()
    }

    /**
     * Capacity 61 is 21 characters for "GeneratedJsonAdapter(", 39 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String =
        buildString(
            capacity = 61,
        ) {
            append("GeneratedJsonAdapter(").append("ApiProviderNotificationSettingsResponse")
                .append(')')
        }
}
