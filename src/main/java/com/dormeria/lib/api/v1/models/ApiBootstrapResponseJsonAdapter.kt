/*
 * Converts the bootstrap payload between JSON and ApiBootstrapResponse, handing each of its five
 * fields to a nested adapter obtained from Moshi. One adapter handles the provider, one the client
 * info, and three handle lists built with Types.newParameterizedType. fromJson scans keys in any
 * order, skips unknown ones, and only after the closing brace checks that every field arrived.
 * toJson writes all five keys in a fixed order using the snake_case JSON names.
 */
package com.dormeria.lib.api.v1.models

import com.dormeria.lib.api.v1.models.ApiBootstrapResponse.ProductSupportUri
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util

public class ApiBootstrapResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiBootstrapResponse>() {
    /**
     * Position in this list is the index selectName returns, 0 for provider through 4 for
     * product_support_uris, and the when branches in fromJson rely on it.
     */
    private val options: Options = Options.of(
        "provider", "products", "client", "renewable_ticketing_vouchers",
        "product_support_uris"
    )

    private val providerAdapter: JsonAdapter<ApiProvider> = moshi.adapter(ApiProvider::class.java, emptySet(),
        "provider")

    /**
     * Requesting List<ApiProduct> as a parameterized type, not the raw List class, keeps the
     * element type so each element is read as ApiProduct.
     */
    private val productsAdapter: JsonAdapter<List<ApiProduct>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            ApiProduct::class.java), emptySet(), "products")

    private val clientAdapter: JsonAdapter<ApiClientInfoResponse> = moshi.adapter(ApiClientInfoResponse::class.java,
        emptySet(), "client")

    private val renewableTicketingVouchersAdapter:
            JsonAdapter<List<ApiTicketingVoucherResponse>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            ApiTicketingVoucherResponse::class.java), emptySet(), "renewableTicketingVouchers")

    private val productSupportUrisAdapter:
            JsonAdapter<List<ProductSupportUri>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            ProductSupportUri::class.java), emptySet(), "productSupportUris")

    override fun fromJson(reader: JsonReader): ApiBootstrapResponse {
        reader.beginObject()
        var provider: ApiProvider? = null
        var products: List<ApiProduct>? = null
        var client: ApiClientInfoResponse? = null
        var renewableTicketingVouchers: List<ApiTicketingVoucherResponse>? = null
        var productSupportUris: List<ProductSupportUri>? = null
        // Keys may arrive in any order; a repeated key overwrites the earlier value, and a JSON
        // null for any field throws unexpectedNull immediately.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> provider = providerAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("provider", "provider", reader)
                1 -> products = productsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("products", "products", reader)
                2 -> client = clientAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client", "client", reader)
                3 -> renewableTicketingVouchers = renewableTicketingVouchersAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("renewableTicketingVouchers", "renewable_ticketing_vouchers", reader)
                4 -> productSupportUris = productSupportUrisAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("productSupportUris", "product_support_uris", reader)
                -1 -> {
                    // Unknown keys are discarded, name and value, so extra fields do not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked in parameter order, so if both products and client are absent the
        // error names products.
        return ApiBootstrapResponse(
            provider = provider ?: throw Util.missingProperty("provider", "provider", reader),
            products = products ?: throw Util.missingProperty("products", "products", reader),
            client = client ?: throw Util.missingProperty("client", "client", reader),
            renewableTicketingVouchers = renewableTicketingVouchers ?: throw Util.missingProperty(
                    "renewableTicketingVouchers", "renewable_ticketing_vouchers", reader),
            productSupportUris = productSupportUris ?: throw Util.missingProperty("productSupportUris",
                    "product_support_uris", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiBootstrapResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("provider")
        providerAdapter.toJson(writer, value_.provider)
        writer.name("products")
        productsAdapter.toJson(writer, value_.products)
        writer.name("client")
        clientAdapter.toJson(writer, value_.client)
        // The property renewableTicketingVouchers is written under its snake_case key, the same
        // name fromJson matches.
        writer.name("renewable_ticketing_vouchers")
        renewableTicketingVouchersAdapter.toJson(writer, value_.renewableTicketingVouchers)
        writer.name("product_support_uris")
        productSupportUrisAdapter.toJson(writer, value_.productSupportUris)
        writer.endObject()
    }

    /**
     * 42 is the exact length of GeneratedJsonAdapter(ApiBootstrapResponse): 21 + 20 + 1.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("ApiBootstrapResponse").append(')')
        }
}
