package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass

/**
 * A product's tipping: the currency, the least and (optional) most a custom tip may be, and the
 * three suggested tips, in minor units.
 */
@JsonClass(generateAdapter = true)
data class ApiTipping(
    val currency: String,
    val minAmount: Int,
    val maxAmount: Int?,
    val suggestions: List<Int>,
)
