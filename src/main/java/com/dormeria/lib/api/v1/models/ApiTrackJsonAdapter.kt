package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/** Reads past the object and writes an empty one: no member of [ApiTrack] is read yet. */
class ApiTrackJsonAdapter : JsonAdapter<ApiTrack>() {
  override fun fromJson(reader: JsonReader): ApiTrack {
    reader.skipValue()
    return ApiTrack()
  }

  override fun toJson(writer: JsonWriter, value_: ApiTrack?) {
    if (value_ == null) writer.nullValue() else writer.beginObject().endObject()
  }
}
