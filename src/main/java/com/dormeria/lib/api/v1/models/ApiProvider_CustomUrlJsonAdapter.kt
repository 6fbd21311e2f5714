/*
 * Converts ApiProvider.CustomUrl to and from a JSON object with the required keys name, url and
 * sort_key. One String delegate reads both name and url, and an int delegate reads sort_key.
 * Unknown keys are skipped. Explicit nulls are reported as soon as they are read, and absent keys
 * after the object closes.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiProvider_CustomUrlJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiProvider.CustomUrl>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
      "name",
      "url",
      "sort_key",
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    /**
     * javaPrimitiveType requests Moshi's adapter for the primitive int rather than the boxed
     * Integer.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "sortKey")

    override fun fromJson(reader: JsonReader): ApiProvider.CustomUrl {
        reader.beginObject()
        var name: String? = null
        var url: String? = null
        var sortKey: Int? = null
        // Keys may come in any order; a repeated key overwrites the value read earlier.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                    if (url == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    }
                }
                2 -> {
                    sortKey = intAdapter.fromJson(reader)
                    if (sortKey == null) {
                        throw Util.unexpectedNull("sortKey", "sort_key", reader)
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
        // The elvis checks run in argument order: with both name and url absent, only name is
        // reported.
        val result = ApiProvider.CustomUrl(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader),
            sortKey = sortKey ?: throw Util.missingProperty("sortKey", "sort_key", reader)
        )
        return result
    }

    /**
     * Writes name, url and sort_key in that order. sortKey goes to the primitive int delegate.
     */
    override fun toJson(writer: JsonWriter, value: ApiProvider.CustomUrl?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("sort_key")
        intAdapter.toJson(writer, value.sortKey)
        writer.endObject()
    }

    /**
     * 43 is 21 characters for "GeneratedJsonAdapter(", 21 for "ApiProvider.CustomUrl" and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("ApiProvider.CustomUrl").append(')')
    }
}
