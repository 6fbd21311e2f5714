/*
 * Holds the bootstrap payload: the provider, its products, the client's links, the renewable
 * ticketing vouchers and one support website per product, each read from snake_case keys by
 * generated Moshi adapters.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiBootstrapResponse(
    val provider: ApiProvider,
    val products: List<ApiProduct>,
    val client: ApiClientInfoResponse,
    @Json(name = "renewable_ticketing_vouchers") val renewableTicketingVouchers: List<ApiTicketingVoucherResponse>,
    @Json(name = "product_support_uris") val productSupportUris: List<ProductSupportUri>,
) {
    @JsonClass(generateAdapter = true)
    data class ProductSupportUri(
        @Json(name = "product_id") val productId: String,
        @Json(name = "support_website_uri") val supportWebsiteUri: String,
    )
}
