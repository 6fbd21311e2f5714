/*
 * Reads and writes ApiDeviceResponse as a two-key JSON object, using one non-null String adapter
 * for both id and token. Both keys are required, and unknown keys are skipped.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiDeviceResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiDeviceResponse>() {

  private val options: JsonReader.Options = JsonReader.Options.of("id", "token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun fromJson(reader: JsonReader): ApiDeviceResponse {
    reader.beginObject()
    var id: String? = null
    var token: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for id or token is rejected here. A missing key is detected only after
        // endObject. Both cases surface as exceptions built by Util.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is checked id first, so an object lacking both keys reports id.
    return ApiDeviceResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  /**
   * Writes id before token. Reading accepts either order, because keys are matched by name.
   */
  override fun toJson(writer: JsonWriter, value_: ApiDeviceResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("ApiDeviceResponse").append(')')
  }
}
