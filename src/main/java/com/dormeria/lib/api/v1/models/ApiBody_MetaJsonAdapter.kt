/*
 * Maps a JSON object with page and last_page onto ApiBody.Meta and back, translating the JSON key
 * last_page to the lastPage property. Both fields are required: an explicit null fails as soon as
 * it is read, and an absent key fails after the object is closed.
 */
package com.dormeria.lib.api.v1.models

import com.dormeria.lib.api.v1.models.ApiBody.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

@Suppress("DEPRECATION")
public class ApiBody_MetaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Meta>() {
    /**
     * selectName returns 0 for page and 1 for last_page, matching the when branches below.
     */
    private val options: Options = Options.of("page", "last_page")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "page")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "lastPage")

    override fun fromJson(reader: JsonReader): Meta {
        reader.beginObject()
        var page: Int? = null
        var lastPage: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
                // Error messages name both the Kotlin property lastPage and the JSON key
                // last_page.
                1 -> lastPage = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lastPage", "last_page", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Meta(
            page = page ?: throw Util.missingProperty("page", "page", reader),
            lastPage = lastPage ?: throw Util.missingProperty("lastPage", "last_page", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Meta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in this fixed order under their JSON names, so lastPage goes out as
        // last_page.
        writer.name("page")
        intAdapter.toJson(writer, value_.page)
        writer.name("last_page")
        booleanAdapter.toJson(writer, value_.lastPage)
        writer.endObject()
    }

    /**
     * Capacity 34 is the exact length of GeneratedJsonAdapter(ApiBody.Meta): 21 + 12 + 1.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(")
            .append("ApiBody.Meta").append(')')
    }
}
