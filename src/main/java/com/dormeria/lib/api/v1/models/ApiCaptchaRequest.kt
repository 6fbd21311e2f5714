/*
 * Sends a solved captcha as one JSON key, solution.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiCaptchaRequest(val solution: String)
