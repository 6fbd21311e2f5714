/*
 * Converts ApiTimezone by hand, reading the keys one by one with nextName instead of through an
 * options table.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/** Reads and writes [ApiTimezone] as `{"id": "Europe/Berlin"}`; unknown keys are skipped. */
class ApiTimezoneJsonAdapter : JsonAdapter<ApiTimezone>() {
  override fun fromJson(reader: JsonReader): ApiTimezone {
    var id: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated id keeps its last value. A JSON null id fails inside nextString, because that
      // call accepts only strings.
      if (reader.nextName() == "id") id = reader.nextString() else reader.skipValue()
    }
    reader.endObject()
    // An object without id fails here, with the reader's path in the message.
    return ApiTimezone(id ?: throw JsonDataException("Required value 'id' missing at ${reader.path}"))
  }

  override fun toJson(writer: JsonWriter, value_: ApiTimezone?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    // Only id is written, so any keys skipped on reading are lost on writing.
    writer.beginObject().name("id").value(value_.id).endObject()
  }
}
