package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass

/** Redeems the promo code [code] for the signed-in user. */
@JsonClass(generateAdapter = true)
data class ApiRedeemPromoCodeRequest(val code: String)
