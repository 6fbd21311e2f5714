/*
 * Converts ApiPurchaseTicketingProductRequest to and from JSON. fromJson matches the five keys in
 * options by index and skips any other key. It requires both option lists and payment_method but
 * leaves ride_id and paypal_secure_element optional. writeRequest emits all five keys in a fixed
 * order. Three child adapters come from the Moshi instance at construction, and each serves both
 * reading and writing; the string and list adapters are each shared by two properties.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ApiPurchaseTicketingProductRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiPurchaseTicketingProductRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ride_id", "purchase_options",
      "redemption_options", "payment_method", "paypal_secure_element")

  /**
   * Typed as String? so it accepts JSON null; both rideId and paypalSecureElement are read through
   * it without a null check.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "rideId")

  /**
   * The parameterized List<Option> type is needed because a raw List class would lose the element
   * type. Purchase options and redemption options share this one adapter.
   */
  private val optionListAdapter:
      JsonAdapter<List<ApiPurchaseTicketingProductRequest.Option>> =
      moshi.adapter(Types.newParameterizedType( List::class.java,
      ApiPurchaseTicketingProductRequest.Option::class.java), emptySet(), "purchaseOptions")

  private val paymentMethodAdapter: JsonAdapter<ApiPaymentMethodRequest> =
      moshi.adapter(ApiPaymentMethodRequest::class.java, emptySet(), "paymentMethod")

  public override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("ApiPurchaseTicketingProductRequest").append(')') }

  public override fun fromJson(reader: JsonReader): ApiPurchaseTicketingProductRequest {
    reader.beginObject()
    var rideId: String? = null
    var purchaseOptions: List<ApiPurchaseTicketingProductRequest.Option>? = null
    var redemptionOptions: List<ApiPurchaseTicketingProductRequest.Option>? = null
    var paymentMethod: ApiPaymentMethodRequest? = null
    var paypalSecureElement: String? = null
    while(reader.hasNext()) {
      when(reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // rideId and paypalSecureElement have no required check, so an absent key and an
          // explicit null both end as null.
          rideId = stringAdapter.fromJson(reader)
        }
        1 -> {
          // An empty array is accepted here; only a null list is rejected.
          purchaseOptions = optionListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseOptions",
              "purchase_options", reader)
        }
        2 -> {
          redemptionOptions = optionListAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("redemptionOptions", "redemption_options", reader)
        }
        3 -> {
          paymentMethod = paymentMethodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentMethod",
              "payment_method", reader)
        }
        4 -> {
          paypalSecureElement = stringAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // If both purchase_options and payment_method are missing, purchaseOptions is reported first,
    // because arguments are evaluated in the order written.
    return ApiPurchaseTicketingProductRequest(
        rideId = rideId,
        purchaseOptions = purchaseOptions ?: throw Util.missingProperty("purchaseOptions", "purchase_options", reader),
        redemptionOptions = redemptionOptions ?: throw
            Util.missingProperty("redemptionOptions", "redemption_options", reader),
        paymentMethod = paymentMethod ?: throw Util.missingProperty("paymentMethod", "payment_method",
            reader),
        paypalSecureElement = paypalSecureElement
        )
  }

  @Suppress("UNCHECKED_CAST")
  public override fun toJson(writer: JsonWriter, value: ApiPurchaseTicketingProductRequest?): Unit =
      writeRequest(writer, value)

  /**
   * Nullable fields are passed to stringAdapter as they are, while a null request itself throws
   * before beginObject is called.
   */
  public fun writeRequest(writer: JsonWriter, value_: ApiPurchaseTicketingProductRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()

    writer.name("ride_id")
    stringAdapter.toJson(writer, value_.rideId)

    writer.name("purchase_options")
    optionListAdapter.toJson(writer, value_.purchaseOptions)

    writer.name("redemption_options")
    optionListAdapter.toJson(writer, value_.redemptionOptions)

    writer.name("payment_method")
    paymentMethodAdapter.toJson(writer, value_.paymentMethod)

    writer.name("paypal_secure_element")
    stringAdapter.toJson(writer, value_.paypalSecureElement)

    writer.endObject()
  }
}
