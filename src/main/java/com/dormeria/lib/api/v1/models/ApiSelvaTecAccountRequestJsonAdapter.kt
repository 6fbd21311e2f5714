/*
 * Converts ApiSelvaTecAccountRequest to and from a four-key JSON object, handing the nested person
 * and address objects and the payment method to adapters fetched from Moshi in the constructor.
 * fromJson collects values by key position, skips unknown keys and builds the request only after
 * the object closes. writeRequest writes the keys in one fixed order, and toJson forwards to it.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import app.payment2.PaymentMethod

/**
 * Reads and writes ApiSelvaTecAccountRequest. email, person and address_residence are required;
 * payment_method_type is optional.
 */
class ApiSelvaTecAccountRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSelvaTecAccountRequest>() {
  /**
   * Positions 0 to 3 here must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "email",
    "person",
    "address_residence",
    "payment_method_type",
  )

  /**
   * The JSON key email fills the property emailAddress, and errors for this field cite both names.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "emailAddress")

  private val personAdapter: JsonAdapter<ApiSelvaTecAccountRequest.Person> = moshi.adapter(
    ApiSelvaTecAccountRequest.Person::class.java,
    emptySet(),
    "person",
  )

  private val addressAdapter: JsonAdapter<ApiSelvaTecAccountRequest.Address> = moshi.adapter(
    ApiSelvaTecAccountRequest.Address::class.java,
    emptySet(),
    "address",
  )

  /**
   * Declared nullable, so an absent or null payment_method_type leaves paymentMethodType null; how
   * a string maps to PaymentMethod is decided by the adapter Moshi returns, not here.
   */
  private val paymentMethodTypeAdapter: JsonAdapter<PaymentMethod?> = moshi.adapter(
    PaymentMethod::class.java,
    emptySet(),
    "paymentMethodType",
  )

  override fun toJson(writer: JsonWriter, value: ApiSelvaTecAccountRequest?) {
    writeRequest(writer, value)
  }

  override fun fromJson(reader: JsonReader): ApiSelvaTecAccountRequest {
    // A null left here after the loop means the key was absent, because the loop rejects JSON
    // nulls for the three required fields as they are read.
    var emailAddress: String? = null
    var person: ApiSelvaTecAccountRequest.Person? = null
    var address: ApiSelvaTecAccountRequest.Address? = null
    var paymentMethodType: PaymentMethod? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null for email, person or address_residence throws unexpectedNull immediately, while a
        // missing key is reported only after endObject through missingProperty.
        0 ->
          emailAddress =
            stringAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                "emailAddress",
                "email",
                reader,
              )

        1 ->
          person =
            personAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                "person",
                "person",
                reader,
              )

        // The key address_residence fills the property named address.
        2 ->
          address =
            addressAdapter.fromJson(reader)
              ?: throw unexpectedNull(
                "address",
                "address_residence",
                reader,
              )

        3 -> paymentMethodType = paymentMethodTypeAdapter.fromJson(reader)

        -1 -> {
          // The name must be skipped before the value because selectName does not consume an
          // unmatched name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in constructor order, so if both email and person are absent the error names
    // emailAddress.
    return ApiSelvaTecAccountRequest(
      emailAddress = emailAddress ?: throw missingProperty("emailAddress", "email", reader),
      person = person ?: throw missingProperty("person", "person", reader),
      address = address
        ?: throw missingProperty("address", "address_residence", reader),
      paymentMethodType = paymentMethodType,
    )
  }

  /**
   * A null paymentMethodType is still passed to its adapter; whether the key and null reach the
   * output depends on the writer's serializeNulls setting.
   */
  fun writeRequest(writer: JsonWriter, request: ApiSelvaTecAccountRequest?) {
    if (request == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, request.emailAddress)
    writer.name("person")
    personAdapter.toJson(writer, request.person)
    writer.name("address_residence")
    addressAdapter.toJson(writer, request.address)
    writer.name("payment_method_type")
    paymentMethodTypeAdapter.toJson(writer, request.paymentMethodType)
    writer.endObject()
  }

  override fun toString(): String {
    // 45 is the exact length of "GeneratedJsonAdapter(ApiSelvaTecAccountRequest)": 21 + 23 + 1.
    return buildString(45) {
      append("GeneratedJsonAdapter(")
      append("ApiSelvaTecAccountRequest")
      append(')')
    }
  }
}
