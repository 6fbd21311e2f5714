/*
 * Reads and writes ApiProduct.PassengerType as a JSON object with the keys slug, localized_name,
 * localized_info, option_type and bookable, using Moshi delegates fetched once in the constructor.
 * fromJson collects values in any key order and constructs the object after the closing brace.
 * Every field except localized_info is required, and unknown keys are ignored.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiProduct_PassengerTypeJsonAdapter(moshi: Moshi) : JsonAdapter<ApiProduct.PassengerType>(){
  /**
   * Output has these five keys in this order. The only exception is that a null localizedInfo may
   * be dropped, depending on the writer's null handling.
   */
  public override fun toJson(writer: JsonWriter, `value`: ApiProduct.PassengerType?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("slug")
    slugAdapter.toJson(writer, `value`.slug)
    writer.name("localized_name")
    slugAdapter.toJson(writer, `value`.localizedName)
    writer.name("localized_info")
    localizedInfoAdapter.toJson(writer, `value`.localizedInfo)
    writer.name("option_type")
    optionTypeAdapter.toJson(writer, `value`.optionType)
    writer.name("bookable")
    bookableAdapter.toJson(writer, `value`.bookable)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): ApiProduct.PassengerType {
    var slug: String? = null
    var localizedName: String? = null
    var localizedInfo: String? = null
    // This OptionType is the one nested in PassengerType, not the one in PassengerOption.
    var optionType: ApiProduct.PassengerType.OptionType? = null
    var bookable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Branch numbers 0 to 4 follow the order of the options list below.
      when (reader.selectName(options)) {
        0 -> {
          slug = slugAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug",
              reader)
        }
        1 -> {
          localizedName = slugAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localizedName", "localized_name", reader)
        }
        2 -> {
          localizedInfo = localizedInfoAdapter.fromJson(reader)
        }
        3 -> {
          // A JSON null for option_type fails immediately, whereas an absent key fails only after
          // the object is read.
          optionType = optionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("optionType", "option_type", reader)
        }
        4 -> {
          bookable = bookableAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookable",
              "bookable", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed because an unmatched name is not consumed by selectName.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object with slug, localized_name, option_type and bookable but no
    // localized_info yields localizedInfo = null. Leaving out bookable instead throws
    // missingProperty naming bookable.
    return ApiProduct.PassengerType(
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
        localizedName = localizedName ?: throw Util.missingProperty("localizedName",
            "localized_name", reader),
        localizedInfo = localizedInfo,
        optionType = optionType ?: throw Util.missingProperty("optionType", "option_type",
            reader),
        bookable = bookable ?: throw Util.missingProperty("bookable", "bookable", reader)
    )
  }

  /**
   * Must stay in step with the when indices in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "slug",
      "localized_name", 
      "localized_info", 
      "option_type",
      "bookable"
      )

  private val slugAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "slug")

  private val localizedInfoAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "localizedInfo")

  /**
   * Resolved once, so a Moshi without an adapter for this type fails when this adapter is
   * constructed, not on first parse.
   */
  private val optionTypeAdapter: JsonAdapter<ApiProduct.PassengerType.OptionType> =
      moshi.adapter(ApiProduct.PassengerType.OptionType::class.java, emptySet(), "optionType")

  private val bookableAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "bookable")

  /**
   * 46 = 21 for the prefix + 24 for ApiProduct.PassengerType + 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("ApiProduct.PassengerType").append(')') }
}
