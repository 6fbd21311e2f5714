/*
 * Converts PassengerApiArea without generated code. fromJson stores each value in an array slot
 * indexed by its key's position in names, reading each slot with the JSON type that index expects.
 * It then calls the constructor positionally, failing for a required slot left null. toJson writes
 * every key in the same order, passing id and the legend texts through even when null.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/** Reads and writes [PassengerApiArea] under its JSON names; id and the legend texts may be absent or null. */
@Suppress("DEPRECATION")
class PassengerApiAreaJsonAdapter(moshi: Moshi) : JsonAdapter<PassengerApiArea>() {
    /**
     * This order is the index scheme used by fromJson, and it matches the positional constructor
     * call below. An inserted or moved name must move in both places.
     */
    private val names = arrayOf(
        "type", "id", "name", "slug", "area_type", "color", "opacity", "stroke_weight", "fill_color",
        "fill_opacity", "invert", "z_index", "legend_index", "legend_title", "legend_description", "area",
    )
    /**
     * The spread makes one options table from the same array, so selectName indexes equal array
     * positions.
     */
    private val options = JsonReader.Options.of(*names)
    private val areaAdapter: JsonAdapter<ApiArea> = moshi.adapter(ApiArea::class.java)

    override fun fromJson(reader: JsonReader): PassengerApiArea {
        // A null slot means either that the key was absent or that its value was JSON null; the
        // two are not told apart.
        val values = arrayOfNulls<Any>(names.size)
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(options)
            if (index == -1) {
                reader.skipName()
                reader.skipValue()
            } else if (reader.peek() == JsonReader.Token.NULL) {
                values[index] = reader.nextNull<Any>()
            } else {
                values[index] = when (index) {
                    // opacity and fill_opacity are read as doubles and narrowed to Float, so 0.35
                    // becomes 0.35f.
                    6, 9 -> reader.nextDouble().toFloat()
                    // stroke_weight, z_index and legend_index are ints. nextInt fails on a
                    // fractional number such as 2.5.
                    7, 11, 12 -> reader.nextInt()
                    // Index 10 is invert, the only boolean.
                    10 -> reader.nextBoolean()
                    // The area key is delegated to the ApiArea adapter; every other index,
                    // including color and the legend texts, is read as a string.
                    15 -> areaAdapter.fromJson(reader)
                    else -> reader.nextString()
                }
            }
        }
        reader.endObject()
        // This reads a slot and throws missingProperty if it is null. The cast to T is unchecked,
        // so a value of the wrong type surfaces only where the constructor uses it.
        fun <T> required(index: Int): T {
            @Suppress("UNCHECKED_CAST")
            return values[index] as T? ?: throw Util.missingProperty(names[index], names[index], reader)
        }
        // The arguments follow the names order. Only slots 1, 13 and 14 may be null; every other
        // slot goes through required.
        return PassengerApiArea(
            required(0), values[1] as String?, required(2), required(3), required(4), required(5), required(6),
            required(7), required(8), required(9), required(10), required(11), required(12),
            values[13] as String?, values[14] as String?, required(15),
        )
    }

    override fun toJson(writer: JsonWriter, value_: PassengerApiArea?) {
        if (value_ == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type").value(value_.type)
        // id may be null and is passed as such; the legend texts below are handled the same way.
        writer.name("id").value(value_.id)
        writer.name("name").value(value_.name)
        writer.name("slug").value(value_.slug)
        writer.name("area_type").value(value_.areaType)
        writer.name("color").value(value_.color)
        writer.name("opacity").value(value_.opacity)
        writer.name("stroke_weight").value(value_.strokeWeight)
        writer.name("fill_color").value(value_.fillColor)
        writer.name("fill_opacity").value(value_.fillOpacity)
        writer.name("invert").value(value_.invert)
        writer.name("z_index").value(value_.zIndex)
        writer.name("legend_index").value(value_.legendIndex)
        writer.name("legend_title").value(value_.legendTitle)
        writer.name("legend_description").value(value_.legendDescription)
        writer.name("area")
        // The nested area is written by the same adapter that read it.
        areaAdapter.toJson(writer, value_.area)
        writer.endObject()
    }
}
