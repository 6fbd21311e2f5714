/*
 * Reads and writes ApiProduct.Features by hand, matching keys as plain strings with nextName. Only
 * three keys are read or written, and Features is built from three positional arguments, so
 * hasPassengerUpdates keeps its constructor default, false.
 */
package com.dormeria.lib.api.v1.models

import com.dormeria.lib.api.v1.models.ApiProduct.Features
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/** Reads [Features]: has_voucher, has_ride_series and has_points_of_interest, false when absent; unknown keys are skipped. */
class ApiProduct_FeaturesJsonAdapter : JsonAdapter<Features>() {
  override fun fromJson(reader: JsonReader): Features {
    var hasVoucher = false
    var hasEldeZo = false
    var hasPointsOfInterest = false
    reader.beginObject()
    while (reader.hasNext()) {
      // nextBoolean throws on a null or non-boolean value, for example "has_voucher": "yes".
      when (reader.nextName()) {
        "has_voucher" -> hasVoucher = reader.nextBoolean()
        "has_ride_series" -> hasEldeZo = reader.nextBoolean()
        "has_points_of_interest" -> hasPointsOfInterest = reader.nextBoolean()
        else -> reader.skipValue()
      }
    }
    reader.endObject()
    return Features(hasVoucher, hasEldeZo, hasPointsOfInterest)
  }

  override fun toJson(writer: JsonWriter, value_: Features?) {
    // Unlike the generated adapters in this package, a null value is written as JSON null instead
    // of throwing.
    if (value_ == null) {
      writer.nullValue()
      return
    }
    writer.beginObject().name("has_voucher").value(value_.hasVoucher)
      .name("has_ride_series").value(value_.hasEldeZo)
      .name("has_points_of_interest").value(value_.hasPointsOfInterest).endObject()
  }
}
