/*
 * Reads and writes an AddressFavorite as a JSON object of four string members, keyed by the names
 * in names, whose order matches the constructor's.
 */
package com.dormeria.feature.ride.creation.search.repositories

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

/** Adapter for AddressFavorite (found by Moshi through @JsonClass): its four texts by name. */
class AddressFavoriteJsonAdapter() : JsonAdapter<AddressFavorite>() {
    /**
     * Lets Moshi build the adapter through its generated-adapter lookup; the Moshi instance goes
     * unused.
     */
    constructor(@Suppress("UNUSED_PARAMETER") moshi: com.squareup.moshi.Moshi) : this()

    private val names = arrayOf("name", "title", "subtitle", "placeId")
    private val options: JsonReader.Options = JsonReader.Options.of(*names)

    override fun fromJson(reader: JsonReader): AddressFavorite {
        val values = arrayOfNulls<String>(names.size)
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in names, or -1 for an unknown key, which is
            // skipped together with its value; a repeated key keeps its last value.
            when (val index = reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                else -> values[index] = reader.nextString()
            }
        }
        reader.endObject()
        // An absent member makes the read fail with a missing-property error that names it.
        fun value(index: Int) = values[index] ?: throw Util.missingProperty(names[index], names[index], reader)
        return AddressFavorite(value(0), value(1), value(2), value(3))
    }

    override fun toJson(writer: JsonWriter, value: AddressFavorite?) {
        // Writing null directly is refused; nullSafe() writes null instead.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        listOf(value.name, value.title, value.subtitle, value.placeId).forEachIndexed { index, text -> writer.name(names[index]).value(text) }
        writer.endObject()
    }
}
