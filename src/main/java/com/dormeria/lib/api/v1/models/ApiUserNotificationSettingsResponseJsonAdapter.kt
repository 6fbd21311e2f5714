/*
 * Reads and writes ApiUserNotificationSettingsResponse as a JSON object with four required keys.
 * fromJson collects each recognised key into a nullable local and ignores the rest. It builds the
 * response only after the object closes, so absence is detected once every key has been seen. One
 * String adapter handles id, type and name, and a list adapter handles channels. toJson writes the
 * same four keys in options order.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import app.payment2.NotificationChannel2

class ApiUserNotificationSettingsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiUserNotificationSettingsResponse>() {
    /**
     * Indices 0 to 3 map to id, type, name and channels in the when of fromJson; reordering one
     * without the other sends values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "type", "name", "channels")

    /**
     * Shared by id, type and name; typed non-null, so every result below is checked with an elvis
     * throw.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * The parameterized type keeps the element type, so each entry decodes as NotificationChannel2
     * rather than a raw list.
     */
    private val channelsAdapter: JsonAdapter<List<NotificationChannel2>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            NotificationChannel2::class.java), emptySet(), "channels")

    override fun toString(): String = "GeneratedJsonAdapter(" +
            "ApiUserNotificationSettingsResponse" + ")"

    override fun fromJson(reader: JsonReader): ApiUserNotificationSettingsResponse {
        // A null here means the key has not been seen yet, since a JSON null for any of these keys
        // throws as soon as it is read.
        var id: String? = null
        var type: String? = null
        var name: String? = null
        var channels: List<NotificationChannel2>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields -1 for keys outside options and leaves the name unread, so the
            // name and its value, however deeply nested, are both skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                // An empty array passes, since only null is rejected; each element is decoded by
                // whatever adapter Moshi holds for NotificationChannel2.
                3 -> channels = channelsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("channels", "channels", reader)
            }
        }
        reader.endObject()
        // Example: {"id":"a","type":"t","name":"n"} reaches here without channels and fails with a
        // missing-property error for channels; the checks run in argument order, so with several
        // keys absent, id is reported first.
        return ApiUserNotificationSettingsResponse(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            channels = channels ?: throw Util.missingProperty("channels", "channels", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiUserNotificationSettingsResponse?) {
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
        // The list is written as a JSON array through the element adapter, keeping the list's
        // order.
        channelsAdapter.toJson(writer, value.channels)
        writer.endObject()
    }
}
