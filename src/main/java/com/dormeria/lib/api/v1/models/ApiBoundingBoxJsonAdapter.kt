/*
 * Reads and writes ApiBoundingBox as a JSON object whose min and max keys each hold a point. Both
 * corners go through a single ApiPoint adapter taken from Moshi. Reading collects the corners
 * while looping over the object's keys and builds the box only after the object ends. Writing
 * emits min and then max.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiBoundingBoxJsonAdapter(moshi: Moshi) : JsonAdapter<ApiBoundingBox>() {
    private val options: JsonReader.Options = JsonReader.Options.of("min", "max")

    private val pointAdapter: JsonAdapter<ApiPoint> = moshi.adapter<ApiPoint>(ApiPoint::class.java,
            emptySet(), "min")

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("ApiBoundingBox").append(')') }

    override fun fromJson(reader: JsonReader): ApiBoundingBox {
        var min: ApiPoint? = null
        var max: ApiPoint? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> min = pointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("min", "min", reader)
                1 -> max = pointAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max", "max", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unknown name and its whole value, including any nested object or
                    // array, are consumed, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run after endObject; for an object holding only "min", max is still null
        // here and missingProperty throws.
        return ApiBoundingBox(
            min = min ?: throw Util.missingProperty("min", "min", reader),
            max = max ?: throw Util.missingProperty("max", "max", reader)
        )
    }

    override fun toJson(writer: JsonWriter, box: ApiBoundingBox?) {
        if (box == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("min")
        pointAdapter.toJson(writer, box.min)
        writer.name("max")
        pointAdapter.toJson(writer, box.max)
        writer.endObject()
    }
}
