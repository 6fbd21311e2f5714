package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/** Reads past the object and writes an empty one: no member of [ApiAdditionalData] is read yet. */
class ApiAdditionalDataJsonAdapter : JsonAdapter<ApiAdditionalData>() {
  override fun fromJson(reader: JsonReader): ApiAdditionalData {
    reader.skipValue()
    return ApiAdditionalData()
  }

  override fun toJson(writer: JsonWriter, value_: ApiAdditionalData?) {
    if (value_ == null) writer.nullValue() else writer.beginObject().endObject()
  }
}
