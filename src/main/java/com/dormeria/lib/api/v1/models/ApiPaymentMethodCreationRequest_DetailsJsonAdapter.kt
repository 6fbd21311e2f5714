/*
 * Converts ApiPaymentMethodCreationRequest.Details to and from JSON. All three properties are
 * nullable and share one String adapter. fromJson therefore accepts an object with any subset of
 * the names, or none, and it skips unknown names. toJson writes all three names and passes null
 * values through to the string adapter.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiPaymentMethodCreationRequest_DetailsJsonAdapter(moshi: Moshi) : JsonAdapter<com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest.Details>() {
    private val options: JsonReader.Options = JsonReader.Options.of("stripe_payment_method_id", "braintree_nonce", "paypal_secure_element")

    /**
     * One adapter serves all three fields; the last argument names only the first field, for error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "stripePaymentMethodId")

    override fun fromJson(reader: JsonReader): com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest.Details {
        var _reader: JsonReader = reader

        var stripePaymentMethodId: String? = null
        var braintreeNonce: String? = null
        var paypalSecureElement: String? = null

        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // There is no null check, so whatever the adapter returns is stored, and a missing
                // name leaves its property null; for example, {} gives Details(null, null, null).
                0 -> stripePaymentMethodId = stringAdapter.fromJson(_reader)
                1 -> braintreeNonce = stringAdapter.fromJson(_reader)
                2 -> paypalSecureElement = stringAdapter.fromJson(_reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // If a name repeats, the last value read wins.
        return com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest.Details(
            stripePaymentMethodId = stripePaymentMethodId,
            braintreeNonce = braintreeNonce,
            paypalSecureElement = paypalSecureElement,

        )
    }

    /**
     * Names are written in the same order as options, one per property.
     */
    override fun toJson(writer: JsonWriter, details: com.dormeria.lib.api.v1.models.ApiPaymentMethodCreationRequest.Details?) {
        if (details == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stripe_payment_method_id")
        stringAdapter.toJson(writer, details.stripePaymentMethodId)
        writer.name("braintree_nonce")
        stringAdapter.toJson(writer, details.braintreeNonce)
        writer.name("paypal_secure_element")
        stringAdapter.toJson(writer, details.paypalSecureElement)
        writer.endObject()
    }

    override fun toString(): String = buildString(61) {
        append("GeneratedJsonAdapter(")
        append("ApiPaymentMethodCreationRequest.Details")
        append(')')
    }
}
