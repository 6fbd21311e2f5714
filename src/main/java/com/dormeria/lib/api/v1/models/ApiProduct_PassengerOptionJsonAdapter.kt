/*
 * Converts ApiProduct.PassengerOption to and from a JSON object with snake_case keys through
 * Moshi. The constructor fetches one delegate adapter per value type from the supplied Moshi, and
 * toJson and fromJson send every field through those delegates. fromJson gathers keys in any order
 * into local nullable variables and builds the object only after the closing brace. As a result, a
 * JSON null on a required key fails at once, while a missing required key fails only at the end.
 * localized_info, localized_description, localized_link and localized_link_text are optional and
 * may stay null.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiProduct_PassengerOptionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiProduct.PassengerOption>() {
  /**
   * A null argument is rejected instead of being written as JSON null. Keys are always emitted in
   * this fixed order, whatever order they were read in.
   */
  public override fun toJson(writer: JsonWriter, `value`: ApiProduct.PassengerOption?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data_type")
    dataTypeAdapter.toJson(writer, `value`.dataType)
    writer.name("slug")
    slugAdapter.toJson(writer, `value`.slug)
    writer.name("localized_name")
    // localizedName reuses the non-null String delegate that slug uses.
    slugAdapter.toJson(writer, `value`.localizedName)
    writer.name("localized_info")
    // The four optional strings go through the nullable delegate. Whether a null one appears as a
    // key with null or is left out depends on the writer's serializeNulls setting.
    localizedInfoAdapter.toJson(writer, `value`.localizedInfo)
    writer.name("localized_description")
    localizedInfoAdapter.toJson(writer, `value`.localizedDescription)
    writer.name("localized_link")
    localizedInfoAdapter.toJson(writer, `value`.localizedLink)
    writer.name("localized_link_text")
    localizedInfoAdapter.toJson(writer, `value`.localizedLinkText)
    writer.name("option_type")
    optionTypeAdapter.toJson(writer, `value`.optionType)
    writer.name("bookable")
    bookableAdapter.toJson(writer, `value`.bookable)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): ApiProduct.PassengerOption {
    var dataType: ApiProduct.DataType? = null
    var slug: String? = null
    var localizedName: String? = null
    var localizedInfo: String? = null
    var localizedDescription: String? = null
    var localizedLink: String? = null
    var localizedLinkText: String? = null
    var optionType: ApiProduct.PassengerOption.OptionType? = null
    var bookable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, so each branch number must match that
      // list's order. A repeated key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null comes back null from the delegate, and the elvis turns it into a
          // JsonDataException that names both the Kotlin property and the JSON key.
          dataType = dataTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "dataType",
              "data_type", reader)
        }
        1 -> {
          slug = slugAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug",
              reader)
        }
        2 -> {
          localizedName = slugAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localizedName", "localized_name", reader)
        }
        3 -> {
          // Optional fields accept a JSON null and keep it.
          localizedInfo = localizedInfoAdapter.fromJson(reader)
        }
        4 -> {
          localizedDescription = localizedInfoAdapter.fromJson(reader)
        }
        5 -> {
          localizedLink = localizedInfoAdapter.fromJson(reader)
        }
        6 -> {
          localizedLinkText = localizedInfoAdapter.fromJson(reader)
        }
        7 -> {
          optionType = optionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("optionType", "option_type", reader)
        }
        8 -> {
          bookable = bookableAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookable",
              "bookable", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unconsumed, so the name and its whole value (even
          // a nested object or array) must both be skipped to keep the reader on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only here, after endObject. For input lacking slug, the whole
    // object is consumed before missingProperty throws, and optional fields that were never seen
    // stay null.
    return ApiProduct.PassengerOption(
        dataType = dataType ?: throw Util.missingProperty("dataType", "data_type", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
        localizedName = localizedName ?: throw Util.missingProperty("localizedName",
            "localized_name", reader),
        localizedInfo = localizedInfo,
        localizedDescription = localizedDescription,
        localizedLink = localizedLink,
        localizedLinkText = localizedLinkText,
        optionType = optionType ?: throw Util.missingProperty("optionType", "option_type",
            reader),
        bookable = bookable ?: throw Util.missingProperty("bookable", "bookable", reader)
    )
  }

  /**
   * This order fixes the indices 0 to 8 used in fromJson. Reordering it without changing the when
   * branches would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "data_type",
      "slug",
      "localized_name",
      "localized_info",
      "localized_description",
      "localized_link",
      "localized_link_text", 
      "option_type",
      "bookable"
      )

  private val dataTypeAdapter: JsonAdapter<ApiProduct.DataType> =
      moshi.adapter(ApiProduct.DataType::class.java, emptySet(), "dataType")

  private val slugAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "slug")

  /**
   * Typed nullable so it can carry the absent optional strings in both directions.
   */
  private val localizedInfoAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "localizedInfo")

  private val optionTypeAdapter: JsonAdapter<ApiProduct.PassengerOption.OptionType> =
      moshi.adapter(ApiProduct.PassengerOption.OptionType::class.java, emptySet(), "optionType")

  /**
   * Uses the primitive boolean type, while the model field is handled as a non-null Boolean.
   */
  private val bookableAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "bookable")

  /**
   * 48 is the exact label length: 21 characters for the prefix with its parenthesis, 26 for
   * ApiProduct.PassengerOption and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ApiProduct.PassengerOption").append(')') }
}
