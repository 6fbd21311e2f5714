/*
 * Converts JSON objects with width, height and url into ApiAvatar.Versions.ImageData and back,
 * using Moshi's Int and String adapters for the values. fromJson collects each field into a
 * nullable local while it scans the keys. It builds the object only after the whole JSON object
 * has been consumed, so a missing key is reported once the closing brace is read. toJson writes
 * the three keys in a fixed order.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class ApiAvatar_Versions_ImageDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiAvatar.Versions.ImageData>() {
    /**
     * selectName returns 0, 1 and 2 in this order, so the when branches in fromJson depend on it.
     */
    private val options: Options = Options.of("width", "height", "url")

    /**
     * One Int adapter serves both width and height.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "width")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

    override fun fromJson(reader: JsonReader): ApiAvatar.Versions.ImageData {
        reader.beginObject()
        var width: Int? = null
        var height: Int? = null
        var url: String? = null
        // A repeated key overwrites the earlier value, and an explicit JSON null throws at once
        // instead of counting as missing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                1 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiAvatar.Versions.ImageData(
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiAvatar.Versions.ImageData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
            append("GeneratedJsonAdapter(").append("ApiAvatar.Versions.ImageData").append(')')
        }
}
