/*
 * Carries a single url that may be null.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Deprecated("")
data class ApiSelvaTecUrlResponse(val url: String?)
