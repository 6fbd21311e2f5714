/*
 * Holds two required ApiMoney values, read from and written to the JSON keys cost and value.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Deprecated("")
data class ApiOfferedCreditPackage(
    @param:Json(name = "cost") val cost: ApiMoney,
    @param:Json(name = "value") val value: ApiMoney,
)
