/*
 * Reads and writes the generic ApiBody wrapper. The data value goes to an adapter resolved from
 * the single type argument, and meta goes to the Meta adapter. fromJson uses a bit mask to track
 * whether meta appeared: if it did, the primary constructor is called, otherwise a reflected
 * defaults constructor is used so meta takes its declared default. That constructor is looked up
 * once and cached for later calls.
 */
package com.dormeria.lib.api.v1.models

import com.dormeria.lib.api.v1.models.ApiBody.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

@Suppress("DEPRECATION")
public class ApiBodyJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>,
): JsonAdapter<ApiBody<T>>() {
    init {
        // types[0] feeds dataAdapter, so any other count fails here with IllegalArgumentException.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    private val options: Options = Options.of("data", "meta")

    private val dataAdapter: JsonAdapter<Any?> = moshi.adapter(types[0], emptySet(), "data")

    private val metaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java, emptySet(), "meta")

    @Volatile
    private var cachedConstructor: Constructor<*>? = null

    override fun fromJson(reader: JsonReader): ApiBody<T> {
        reader.beginObject()
        var data: Any? = null
        var meta: Meta? = null
        // Starts with every bit set; bit 1 (value 2) stands for meta and is cleared once the meta
        // key is read.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                1 -> {
                    meta = metaAdapter.fromJson(reader)
                    // Marks the defaulted meta parameter as present
                    mask = mask and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bit value 2 cleared is -3, so this branch runs only when the meta key was
        // present in the JSON, even with a null value.
        if (mask == -3) {
            @Suppress("UNCHECKED_CAST")
            return ApiBody(
                data = data ?: throw Util.missingProperty("data_", "data", reader),
                meta = meta
            ) as ApiBody<T>
        }
        // With mask still -1, meta was absent; this constructor takes data, meta, the mask and a
        // marker (passed as null) and applies meta's default for the set bit.
        val constructor: Constructor<*> = this.cachedConstructor ?: ApiBody::class.java
            .getDeclaredConstructor(
                java.lang.Object::class.java, Meta::class.java,
                Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            .also { this.cachedConstructor = it }
        @Suppress("UNCHECKED_CAST")
        return constructor.newInstance(
            data ?: throw Util.missingProperty("data_", "data", reader),
            meta,
            mask,
            null
        ) as ApiBody<T>
    }

    override fun toJson(writer: JsonWriter, value_: ApiBody<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("meta")
        metaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("ApiBody").append(')')
        }
}
