/*
 * Reads and writes ApiCreateSelvaTecPaymentMethodRequest as a JSON object with the single key
 * payment_method_type. The value itself is handed to whichever PaymentMethod adapter the Moshi
 * instance supplies.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import app.payment2.PaymentMethod

class ApiCreateSelvaTecPaymentMethodRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiCreateSelvaTecPaymentMethodRequest>() {

  private val options: JsonReader.Options = JsonReader.Options.of("payment_method_type")

  private val typeAdapter: JsonAdapter<PaymentMethod> = moshi.adapter(PaymentMethod::class.java,
      emptySet(), "type")

  override fun fromJson(reader: JsonReader): ApiCreateSelvaTecPaymentMethodRequest {
    reader.beginObject()
    var type: PaymentMethod? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If payment_method_type is present but null, this fails with unexpectedNull. If the key
        // is absent, the failure comes after endObject, with missingProperty.
        0 -> type = typeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("type", "payment_method_type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Any other key is dropped together with its value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiCreateSelvaTecPaymentMethodRequest(
        type = type ?: throw Util.missingProperty("type", "payment_method_type", reader)
    )
  }

  /**
   * Always emits exactly one key. The type property is non-nullable, so the delegate adapter never
   * receives null.
   */
  override fun toJson(writer: JsonWriter, value_: ApiCreateSelvaTecPaymentMethodRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("payment_method_type")
    typeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  override fun toString(): String = buildString(57) {
    append("GeneratedJsonAdapter("
        ).append("ApiCreateSelvaTecPaymentMethodRequest").append(')')
  }
}
