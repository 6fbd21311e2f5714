package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass

/**
 * The data associated with a client challenge
 * [solution] the solution to the [nonce] provided
 * [nonce] the nonce sent to solve
 */
@JsonClass(generateAdapter = true)
@Deprecated("APIv1 Client Request Model")
public data class ApiClientChallengeRequest(
    val solution: String,
    val nonce: String
)
