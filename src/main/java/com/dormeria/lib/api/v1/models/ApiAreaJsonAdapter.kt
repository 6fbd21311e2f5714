/*
 * Reads and writes ApiArea as a JSON object with the keys type and coordinates. It uses a String
 * adapter and a nested list adapter, both obtained from Moshi once in init. fromJson collects both
 * values in any order and skips unknown keys. It checks for missing keys only after the object is
 * closed. writeArea emits type first and then coordinates.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ApiAreaJsonAdapter(moshi: Moshi) : JsonAdapter<ApiArea>() {
    private var options: JsonReader.Options? = null

    private var stringAdapter: JsonAdapter<String?>? = null

    private var listAdapter: JsonAdapter<List<List<List<List<Double>>>>?>? = null
    init {

        options = JsonReader.Options.of("type",
                "coordinates")

        stringAdapter = moshi.adapter(
                String::class.java, emptySet(),"type")

        // The type is built from the inside out: a List of Double, wrapped in List three more
        // times, gives List<List<List<List<Double>>>>. javaObjectType asks for boxed Double as the
        // element type.
        listAdapter = moshi.adapter(
                Types.newParameterizedType(
                        List::class.java,
                        Types.newParameterizedType(
                                List::class.java,
                                Types.newParameterizedType(
                                        List::class.java,
                                        Types.newParameterizedType(
                                                List::class.java,
                                                Double::class.javaObjectType))))
        , emptySet(),"coordinates")
    }

    override fun toJson(writer: JsonWriter, value: ApiArea?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.writeArea(value)
    }

    /**
     * A JSON null for either key fails at once with unexpectedNull. A key that never appears fails
     * with missingProperty after endObject. A repeated key keeps the last value read.
     */
    override fun fromJson(reader: JsonReader): ApiArea? {
        var type: String? = null
        var coordinates: List<List<List<List<Double>>>>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options!!)) {
                0 -> {
                    type = stringAdapter!!.fromJson(reader)
                        ?: throw unexpectedNull("type", "type", reader)
                }
                1 -> {
                    coordinates = listAdapter!!.fromJson(reader)
                        ?: throw unexpectedNull("coordinates", "coordinates", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value too keeps the reader aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiArea(
                type
                    ?: throw missingProperty("type", "type",
                            reader),
                coordinates
                    ?: throw missingProperty("coordinates", "coordinates",
                            reader))
    }

    /**
     * Both adapters are assigned in init, so after construction these ?. calls always run.
     */
    fun JsonWriter.writeArea(value: ApiArea) {
        this.beginObject()
        name("type")
        stringAdapter?.toJson(this, value.type)
        name("coordinates")
        listAdapter?.toJson(this, value.coordinates)
        this.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiArea)"
    }
}
