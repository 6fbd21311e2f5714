/*
 * Reads and writes the Referrals object, which carries one required string, description. Unknown
 * keys are skipped, a repeated description keeps its last value, and writing always emits exactly
 * that one key.
 */
package com.dormeria.lib.api.v1.models

import com.dormeria.lib.api.v1.models.ApiProvider.Features.Referrals
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiProvider_Features_ReferralsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Referrals>() {
  private val options: JsonReader.Options = JsonReader.Options.of("description")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "description")

  /**
   * The capacity of 52 is the exact length: 21 for the prefix, 30 for the type name and 1 for the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ApiProvider.Features.Referrals").append(')') }

  public override fun fromJson(reader: JsonReader): Referrals {
    reader.beginObject()
    var description: String? = null
    while(reader.hasNext()) {
      when(reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null is rejected here with the key name, while an absent key is caught only
          // after endObject, so the two cases raise different errors.
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description",
              reader)
        }
      }
    }
    reader.endObject()
    return Referrals(
        description = description ?: throw Util.missingProperty("description", "description", reader)
        )
  }

  @Suppress("UNCHECKED_CAST")
  public override fun toJson(writer: JsonWriter, value: Referrals?): Unit = writeReferrals(writer, value)

  /**
   * A null Referrals throws before anything is written.
   */
  public fun writeReferrals(writer: JsonWriter, value_: Referrals?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()

    writer.name("description")
    stringAdapter.toJson(writer, value_.description)

    writer.endObject()
  }
}
