/*
 * Reads and writes ApiAvatar, an object with one optional versions key, and hands that key's value
 * to the Versions adapter. fromJson ignores every other key. toJson rejects a null root and
 * delegates to writeAvatar.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

public class ApiAvatarJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiAvatar>() {
  /**
   * Only "versions" maps to index 0; any other key gives -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("versions")

  private val versionsAdapter: JsonAdapter<ApiAvatar.Versions?> =
      moshi.adapter(ApiAvatar.Versions::class.java, emptySet(), "versions")

  @Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
  public override fun toJson(writer: JsonWriter, `value`: ApiAvatar?) {
    `value` ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writeAvatar(writer, value)
  }

  @Suppress("UNCHECKED_CAST")
  @Throws(IOException::class)
  public override fun fromJson(reader: JsonReader): ApiAvatar {
    var versions: ApiAvatar.Versions? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> versions = versionsAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // An empty object, or one without versions, yields ApiAvatar(versions = null) rather than an
    // error.
    return ApiAvatar(
        versions = versions
    )
  }

  @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
  internal fun writeAvatar(writer: JsonWriter, `value`: ApiAvatar) {
    writer.beginObject()
    writer.name("versions")
    versionsAdapter.toJson(writer, value.versions)
    writer.endObject()
  }

  /**
   * Capacity 31 matches the length of GeneratedJsonAdapter(ApiAvatar).
   */
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ApiAvatar").append(')') }
}
