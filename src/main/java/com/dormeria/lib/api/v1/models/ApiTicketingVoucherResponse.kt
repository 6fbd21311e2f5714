package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass

/**
 * A ticketing voucher. Its JSON content is skipped (ApiTicketingVoucherResponseJsonAdapter), so its
 * members keep their defaults.
 */
@JsonClass(generateAdapter = true)
class ApiTicketingVoucherResponse(
    val id: String = "",
    val product: Product? = null,
) {
    /** The product a voucher is for. */
    class Product(val name: String?)
}
