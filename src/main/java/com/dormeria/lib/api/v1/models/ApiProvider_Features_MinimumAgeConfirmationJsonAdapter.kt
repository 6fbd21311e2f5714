/*
 * Reads and writes the MinimumAgeConfirmation object, whose single required field minimum_age is
 * an integer. fromJson skips any other key, and if minimum_age is repeated it keeps the last
 * value.
 */
package com.dormeria.lib.api.v1.models

import com.dormeria.lib.api.v1.models.ApiProvider.Features.MinimumAgeConfirmation
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiProvider_Features_MinimumAgeConfirmationJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MinimumAgeConfirmation>() {
  private val options: JsonReader.Options = JsonReader.Options.of("minimum_age")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "minimumAge")

  /**
   * The capacity of 65 matches the result's length: 21 prefix characters, 43 for the type name and
   * 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(65) {
      append("GeneratedJsonAdapter(").append("ApiProvider.Features.MinimumAgeConfirmation").append(')') }

  public override fun fromJson(reader: JsonReader): MinimumAgeConfirmation {
    reader.beginObject()
    var minimumAge: Int? = null
    while(reader.hasNext()) {
      when(reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          minimumAge = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minimumAge", "minimum_age",
              reader)
        }
      }
    }
    reader.endObject()
    // A body of {}, or one with only unknown keys, reaches here with minimumAge still null and
    // fails as a missing property. A JSON null value fails earlier, inside the loop.
    return MinimumAgeConfirmation(
        minimumAge = minimumAge ?: throw Util.missingProperty("minimumAge", "minimum_age", reader)
        )
  }

  @Suppress("UNCHECKED_CAST")
  public override fun toJson(writer: JsonWriter, value: MinimumAgeConfirmation?): Unit =
      writeMinimumAgeConfirmation(writer, value)

  /**
   * The null check throws before beginObject, so a null value leaves the writer untouched.
   */
  public fun writeMinimumAgeConfirmation(writer: JsonWriter, value_: MinimumAgeConfirmation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()

    writer.name("minimum_age")
    intAdapter.toJson(writer, value_.minimumAge)

    writer.endObject()
  }
}
