package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/** Reads past the object and writes an empty one: no member of [ApiTipping] is read yet. */
class ApiTippingJsonAdapter : JsonAdapter<ApiTipping>() {
  override fun fromJson(reader: JsonReader): ApiTipping {
    reader.skipValue()
    return ApiTipping()
  }

  override fun toJson(writer: JsonWriter, value_: ApiTipping?) {
    if (value_ == null) writer.nullValue() else writer.beginObject().endObject()
  }
}
