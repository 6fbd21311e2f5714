package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/** Reads past the object and writes an empty one: no member of [ApiTicketingVoucherResponse] is read yet. */
class ApiTicketingVoucherResponseJsonAdapter : JsonAdapter<ApiTicketingVoucherResponse>() {
  override fun fromJson(reader: JsonReader): ApiTicketingVoucherResponse {
    reader.skipValue()
    return ApiTicketingVoucherResponse()
  }

  override fun toJson(writer: JsonWriter, value_: ApiTicketingVoucherResponse?) {
    if (value_ == null) writer.nullValue() else writer.beginObject().endObject()
  }
}
