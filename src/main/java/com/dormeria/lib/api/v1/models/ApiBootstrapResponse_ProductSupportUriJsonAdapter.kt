/*
 * Converts ApiBootstrapResponse.ProductSupportUri to and from a JSON object with the keys
 * product_id and support_website_uri. Both keys are read and written as strings through one string
 * adapter taken from the Moshi instance. fromJson walks the object's keys once and builds the
 * value only after the closing brace, so both fields are known by then. toJson writes the two keys
 * in a fixed order. A JSON null for either key, or a key that is absent, ends reading with an
 * exception instead of a partial object.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ApiBootstrapResponse_ProductSupportUriJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiBootstrapResponse.ProductSupportUri>() {
    /**
     * The order of these names fixes the index that selectName returns, and the when branches in
     * fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id",
            "support_website_uri")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "productId")

    override fun toString(): String = buildString(60) {
            append("GeneratedJsonAdapter(").append("ApiBootstrapResponse.ProductSupportUri")
            append(')') }

    override fun fromJson(reader: JsonReader): ApiBootstrapResponse.ProductSupportUri {
        var productId: String? = null
        var supportWebsiteUri: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for product_id, 1 for support_website_uri and -1 for any other
            // key; a key that appears twice overwrites the value read before it.
            when (reader.selectName(options)) {
                0 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
                        "product_id", reader)
                1 -> supportWebsiteUri = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("supportWebsiteUri",
                        "support_website_uri", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves its holder null, so missingProperty throws here after the whole
        // object has been consumed.
        return ApiBootstrapResponse.ProductSupportUri(
            productId = productId ?: throw Util.missingProperty("productId",
                    "product_id", reader),
            supportWebsiteUri = supportWebsiteUri ?: throw Util.missingProperty("supportWebsiteUri",
                    "support_website_uri", reader)
        )
    }

    override fun toJson(writer: JsonWriter, uri: ApiBootstrapResponse.ProductSupportUri?) {
        // A null value is rejected outright; to write null, wrap this adapter with nullSafe().
        if (uri == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("product_id")
        stringAdapter.toJson(writer, uri.productId)
        writer.name("support_website_uri")
        stringAdapter.toJson(writer, uri.supportWebsiteUri)
        writer.endObject()
    }
}
