/*
 * Serializes ApiProduct.RideOptions to a JSON object and back, using Moshi adapters looked up once
 * per field type when this adapter is built. All five fields (data_type, slug, localized_name,
 * option_type and bookable) are required. fromJson rejects a JSON null on any of them immediately
 * and a missing one after the object ends, and it skips keys it does not recognise.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiProduct_RideOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiProduct.RideOptions>()
    {
  /**
   * Writes exactly these five keys in this order. No nullable delegate is involved here, so
   * nothing depends on the writer's null setting.
   */
  public override fun toJson(writer: JsonWriter, `value`: ApiProduct.RideOptions?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data_type")
    dataTypeAdapter.toJson(writer, `value`.dataType)
    writer.name("slug")
    slugAdapter.toJson(writer, `value`.slug)
    writer.name("localized_name")
    slugAdapter.toJson(writer, `value`.localizedName)
    writer.name("option_type")
    optionTypeAdapter.toJson(writer, `value`.optionType)
    writer.name("bookable")
    bookableAdapter.toJson(writer, `value`.bookable)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): ApiProduct.RideOptions {
    var dataType: ApiProduct.DataType? = null
    var slug: String? = null
    var localizedName: String? = null
    var optionType: ApiProduct.RideOptions.OptionType? = null
    var bookable: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The index comes from the options list: 0 is data_type and 4 is bookable.
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is converted into a JsonDataException carrying the property name dataType
          // and the JSON name data_type.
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
          optionType = optionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("optionType", "option_type", reader)
        }
        4 -> {
          bookable = bookableAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookable",
              "bookable", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the name alone would leave its value to be misread as the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The elvis checks run in argument order. For input {"slug":"x"}, the first failure reported
    // is missingProperty for dataType, not for localizedName or the others.
    return ApiProduct.RideOptions(
        dataType = dataType ?: throw Util.missingProperty("dataType", "data_type", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
        localizedName = localizedName ?: throw Util.missingProperty("localizedName",
            "localized_name", reader),
        optionType = optionType ?: throw Util.missingProperty("optionType", "option_type",
            reader),
        bookable = bookable ?: throw Util.missingProperty("bookable", "bookable", reader)
    )
  }

  /**
   * Reordering these keys requires renumbering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "data_type",
      "slug",
      "localized_name", 
      "option_type",
      "bookable"
      )

  /**
   * The same ApiProduct.DataType type is read and written here as in PassengerOption.
   */
  private val dataTypeAdapter: JsonAdapter<ApiProduct.DataType> =
      moshi.adapter(ApiProduct.DataType::class.java, emptySet(), "dataType")

  private val slugAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "slug")

  private val optionTypeAdapter: JsonAdapter<ApiProduct.RideOptions.OptionType> =
      moshi.adapter(ApiProduct.RideOptions.OptionType::class.java, emptySet(), "optionType")

  /**
   * Looked up by the primitive boolean type, while values are handled as non-null Boolean.
   */
  private val bookableAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "bookable")

  /**
   * 44 = 21 for the prefix + 22 for ApiProduct.RideOptions + 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ApiProduct.RideOptions").append(')') }
}
