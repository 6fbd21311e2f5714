/*
 * Converts ApiPersonalDiscountPurchaseRequest to and from a JSON object with four keys.
 * personal_discount_type_id and payment_method are required and non-null, while
 * paypal_secure_element and valid_from may be null or absent. The nested payment method goes
 * through the adapter Moshi supplies for ApiPaymentMethodRequest. fromJson fills locals in any key
 * order and builds the request after the object closes. toJson writes all four keys in declaration
 * order.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiPersonalDiscountPurchaseRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiPersonalDiscountPurchaseRequest>() {
    /**
     * Each key's position in this list is the index that selectName returns and that fromJson's
     * when matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "personal_discount_type_id",
        "payment_method",
        "paypal_secure_element",
        "valid_from",
    )

    private val personalDiscountTypeIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "personalDiscountTypeId")

    private val paymentMethodAdapter: JsonAdapter<ApiPaymentMethodRequest> =
        moshi.adapter(ApiPaymentMethodRequest::class.java, emptySet(), "paymentMethod")

    /**
     * Shared by paypal_secure_element and valid_from in both directions.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "paypalSecureElement")

    override fun fromJson(reader: JsonReader): ApiPersonalDiscountPurchaseRequest {
        var personalDiscountTypeId: String? = null
        var paymentMethod: ApiPaymentMethodRequest? = null
        var paypalSecureElement: String? = null
        var validFrom: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either required key fails here. An absent one fails only at
                // construction.
                0 -> personalDiscountTypeId = personalDiscountTypeIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("personalDiscountTypeId", "personal_discount_type_id", reader)
                1 -> paymentMethod = paymentMethodAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("paymentMethod", "payment_method", reader)
                2 -> paypalSecureElement = nullableStringAdapter.fromJson(reader)
                3 -> validFrom = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // The arguments are positional, so swapping the two nullable strings would silently
        // exchange paypal_secure_element and valid_from. For example, input with only
        // personal_discount_type_id and payment_method yields a request whose last two fields are
        // null.
        return ApiPersonalDiscountPurchaseRequest(
            personalDiscountTypeId ?: throw Util.missingProperty("personalDiscountTypeId", "personal_discount_type_id", reader),
            paymentMethod ?: throw Util.missingProperty("paymentMethod", "payment_method", reader),
            paypalSecureElement,
            validFrom,
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiPersonalDiscountPurchaseRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        value.let { purchaseRequest ->
            writer.beginObject()
            writer.name("personal_discount_type_id")
            personalDiscountTypeIdAdapter.toJson(writer, purchaseRequest.personalDiscountTypeId)
            writer.name("payment_method")
            paymentMethodAdapter.toJson(writer, purchaseRequest.paymentMethod)
            writer.name("paypal_secure_element")
            nullableStringAdapter.toJson(writer, purchaseRequest.paypalSecureElement)
            writer.name("valid_from")
            // Reads validFromDate but writes it under valid_from, the key that fromJson expects.
            nullableStringAdapter.toJson(writer, purchaseRequest.validFromDate)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"ApiPersonalDiscountPurchaseRequest"})"
    }
}
