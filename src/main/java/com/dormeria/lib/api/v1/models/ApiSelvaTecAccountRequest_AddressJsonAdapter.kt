/*
 * Converts the Address nested in ApiSelvaTecAccountRequest to and from a five-key JSON object
 * whose keys differ from the property names: to1 fills recipient, street fills streetWithHouseNo
 * and post_code fills zipCode. fromJson matches keys by position in options, rejects null values
 * as it reads them, skips unknown keys and checks for absent ones only after endObject.
 * writeAddress writes the same keys in one fixed order, and toJson forwards to it. One string
 * adapter serves all five fields.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/**
 * Reads and writes ApiSelvaTecAccountRequest.Address. All five fields are required strings; a null
 * or absent one throws.
 */
class ApiSelvaTecAccountRequest_AddressJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiSelvaTecAccountRequest.Address>() {
  /**
   * Key order here fixes the branch numbers in fromJson, so to1 is branch 0 and country is branch
   * 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "to1",
    "street",
    "post_code",
    "place",
    "country",
  )

  /**
   * This non-null String adapter is shared by all five fields, even though the label recipient
   * names only the first of them.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "recipient")

  override fun toJson(writer: JsonWriter, value: ApiSelvaTecAccountRequest.Address?) {
    writeAddress(writer, value)
  }

  override fun fromJson(reader: JsonReader): ApiSelvaTecAccountRequest.Address {
    // Since the loop rejects JSON nulls, a field still null after the loop means its key never
    // appeared.
    var recipient: String? = null
    var streetWithHouseNo: String? = null
    var zipCode: String? = null
    var place: String? = null
    var country: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Each branch throws on a JSON null, naming the property and its JSON key; for example, a
        // null post_code reports zipCode and post_code.
        0 ->
          recipient =
            stringAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                "recipient",
                "to1",
                reader,
              )

        1 ->
          streetWithHouseNo =
            stringAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                "streetWithHouseNo",
                "street",
                reader,
              )

        2 ->
          zipCode =
            stringAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                "zipCode",
                "post_code",
                reader,
              )

        3 ->
          place =
            stringAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                "place",
                "place",
                reader,
              )

        4 ->
          country =
            stringAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                "country",
                "country",
                reader,
              )

        -1 -> {
          // An unmatched name is left unread by selectName, so it is skipped first and then its
          // value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields are checked in constructor order, so an object that holds only country fails on
    // recipient first.
    return ApiSelvaTecAccountRequest.Address(
      recipient = recipient ?: throw missingProperty("recipient", "to1", reader),
      streetWithHouseNo = streetWithHouseNo
        ?: throw missingProperty("streetWithHouseNo", "street", reader),
      zipCode = zipCode ?: throw missingProperty("zipCode", "post_code", reader),
      place = place ?: throw missingProperty("place", "place", reader),
      country = country
        ?: throw missingProperty("country", "country", reader),
    )
  }

  /**
   * Keys are written in the same order and with the same names that fromJson matches, so its
   * output reads back into an equal set of fields.
   */
  fun writeAddress(writer: JsonWriter, address: ApiSelvaTecAccountRequest.Address?) {
    if (address == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("to1")
    stringAdapter.toJson(writer, address.recipient)
    writer.name("street")
    stringAdapter.toJson(writer, address.streetWithHouseNo)
    writer.name("post_code")
    stringAdapter.toJson(writer, address.zipCode)
    writer.name("place")
    stringAdapter.toJson(writer, address.place)
    writer.name("country")
    stringAdapter.toJson(writer, address.country)
    writer.endObject()
  }

  override fun toString(): String {
    // 53 is the exact length of "GeneratedJsonAdapter(ApiSelvaTecAccountRequest.Address)": 21 + 31 +
    // 1.
    return buildString(53) {
      append("GeneratedJsonAdapter(")
      append("ApiSelvaTecAccountRequest.Address")
      append(')')
    }
  }
}
