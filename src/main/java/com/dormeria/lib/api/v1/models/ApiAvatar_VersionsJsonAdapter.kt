/*
 * Reads and writes ApiAvatar.Versions, whose four keys small, medium, large and mini each hold an
 * optional image object. One image adapter, fetched at construction, serves all four keys in both
 * directions. fromJson collects the values into locals and builds the result after the closing
 * brace. toJson rejects a null root and delegates to writeVersions.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

public class ApiAvatar_VersionsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiAvatar.Versions>() {
  private val options: JsonReader.Options = JsonReader.Options.of("small",
      "medium", "large", "mini")

  /**
   * The "small" label only names the first user in error messages; medium, large and mini use this
   * adapter too.
   */
  private val imageDataAdapter: JsonAdapter<ApiAvatar.Versions.ImageData?> =
      moshi.adapter(ApiAvatar.Versions.ImageData::class.java, emptySet(), "small")

  @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
  public override fun toJson(writer: JsonWriter, `value`: ApiAvatar.Versions?) {
    `value` ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writeVersions(writer, value)
  }

  @Suppress("UNCHECKED_CAST")
  @Throws(IOException::class)
  public override fun fromJson(reader: JsonReader): ApiAvatar.Versions {
    // Any size not present stays null, so {} reads as a Versions with all four sizes null.
    var small: ApiAvatar.Versions.ImageData? = null
    var medium: ApiAvatar.Versions.ImageData? = null
    var large: ApiAvatar.Versions.ImageData? = null
    var mini: ApiAvatar.Versions.ImageData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A key repeated in the input keeps its last value, since each read overwrites the local.
        0 -> small = imageDataAdapter.fromJson(reader)
        1 -> medium = imageDataAdapter.fromJson(reader)
        2 -> large = imageDataAdapter.fromJson(reader)
        3 -> mini = imageDataAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return ApiAvatar.Versions(
        small = small,
        medium = medium,
        large = large,
        mini = mini
    )
  }

  @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
  internal fun writeVersions(writer: JsonWriter, `value`: ApiAvatar.Versions) {
    // Writes the four keys in options order, null sizes included.
    writer.beginObject()
    writer.name("small")
    imageDataAdapter.toJson(writer, value.small)
    writer.name("medium")
    imageDataAdapter.toJson(writer, value.medium)
    writer.name("large")
    imageDataAdapter.toJson(writer, value.large)
    writer.name("mini")
    imageDataAdapter.toJson(writer, value.mini)
    writer.endObject()
  }

  /**
   * Capacity 40 equals the length of GeneratedJsonAdapter(ApiAvatar.Versions).
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ApiAvatar.Versions").append(')') }
}
