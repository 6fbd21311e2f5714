/*
 * Converts ApiTipping by reading the whole object into a generic map and casting its entries,
 * rather than reading token by token. toJson writes the four keys in a fixed order, with the
 * suggestions as a JSON array.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/** Reads and writes [ApiTipping] as `currency`, `min_amount`, `max_amount` and `suggestions`. */
class ApiTippingJsonAdapter : JsonAdapter<ApiTipping>() {
  override fun fromJson(reader: JsonReader): ApiTipping {
    // readJsonValue yields numbers as Double, so the toInt calls below truncate them; 250.0
    // becomes 250 and 2.7 becomes 2. Keys other than the four used are ignored. A missing
    // currency, min_amount or suggestions fails on its cast.
    val json = reader.readJsonValue() as Map<*, *>
    return ApiTipping(
      currency = json["currency"] as String,
      minAmount = (json["min_amount"] as Number).toInt(),
      maxAmount = (json["max_amount"] as Number?)?.toInt(),
      suggestions = (json["suggestions"] as List<*>).map { (it as Number).toInt() },
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiTipping?) {
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject().name("currency").value(value_.currency).name("min_amount").value(value_.minAmount)
      .name("max_amount").value(value_.maxAmount).name("suggestions").beginArray()
    // Suggestions are written in list order, keeping their count whatever it is.
    value_.suggestions.forEach { writer.value(it) }
    writer.endArray().endObject()
  }
}
