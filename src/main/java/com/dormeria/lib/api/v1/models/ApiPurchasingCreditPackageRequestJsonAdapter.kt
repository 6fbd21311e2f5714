/*
 * Converts ApiPurchasingCreditPackageRequest to and from JSON with four keys. fromJson collects
 * each value into a nullable local while scanning, then checks the three required ones after
 * endObject. toJson writes all four keys in the order of options and hands the payment method to
 * Moshi's adapter for ApiPaymentMethodRequest.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

/** Reads and writes ApiPurchasingCreditPackageRequest. Required: all but purchase_id; unknown keys are skipped. */
internal class ApiPurchasingCreditPackageRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiPurchasingCreditPackageRequest>() {
    /**
     * Each name's position is the selectName result handled below, from 0 for credit_package_id to
     * 3 for purchase_id, so reordering this list means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("credit_package_id", "quantity", "payment_method", "purchase_id")

    /**
     * This adapter serves both string keys: used directly for the required credit_package_id, and
     * through nullSafe() for purchase_id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "creditPackageId")
    /**
     * Moshi reads an Int with nextInt, so a fractional quantity such as 1.5, or one outside the
     * Int range, fails.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "quantity")
    private val paymentMethodAdapter: JsonAdapter<ApiPaymentMethodRequest> =
        moshi.adapter(ApiPaymentMethodRequest::class.java, emptySet(), "paymentMethod")

    override fun fromJson(reader: JsonReader): ApiPurchasingCreditPackageRequest {
        var creditPackageId: String? = null
        var quantity: Int? = null
        var paymentMethod: ApiPaymentMethodRequest? = null
        var purchaseId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> creditPackageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("creditPackageId", "credit_package_id", reader)
                1 -> quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity", "quantity", reader)
                2 -> paymentMethod = paymentMethodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentMethod", "payment_method", reader)
                // purchase_id is optional: nullSafe turns JSON null into null, and an absent key
                // also leaves it null.
                3 -> purchaseId = stringAdapter.nullSafe().fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are passed by position in constructor order; a body such as {"quantity": 2}
        // with no credit_package_id fails here with missingProperty.
        return ApiPurchasingCreditPackageRequest(
            creditPackageId ?: throw Util.missingProperty("creditPackageId", "credit_package_id", reader),
            quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
            paymentMethod ?: throw Util.missingProperty("paymentMethod", "payment_method", reader),
            purchaseId,
        )
    }

    override fun toJson(writer: JsonWriter, value: ApiPurchasingCreditPackageRequest?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("credit_package_id")
        stringAdapter.toJson(writer, value.creditPackageId)
        writer.name("quantity")
        intAdapter.toJson(writer, value.quantity)
        writer.name("payment_method")
        paymentMethodAdapter.toJson(writer, value.paymentMethod)
        writer.name("purchase_id")
        // For a null purchaseId, nullSafe writes null; with Moshi's default writer, which does not
        // serialize nulls, the purchase_id name is dropped as well.
        stringAdapter.nullSafe().toJson(writer, value.purchaseId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiPurchasingCreditPackageRequest)"
}
