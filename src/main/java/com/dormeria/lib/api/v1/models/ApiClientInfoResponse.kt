/*
 * Reads the client-wide links, support contacts and help texts from the bootstrap response. The
 * distribution, terms, privacy and imprint URLs are non-null without defaults, so Moshi's
 * generated adapter rejects a response that lacks them or sends null. All other properties are
 * nullable, and the help texts fall back to null when their keys are absent.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiClientInfoResponse(
    @Json(name = "distribution_url") val distributionUrl: String,
    @Json(name = "terms_of_service_url") val termsOfServiceUrl: String,
    @Json(name = "privacy_policy_url") val privacyPolicyUrl: String,
    @Json(name = "imprint_url") val imprintUrl: String,
    @Json(name = "help_url") val helpUrl: String?,
    @Json(name = "support_email") val supportEmail: String?,
    @Json(name = "support_website_url") val supportWebsiteUrl: String?,
    @Json(name = "support_phone_number") val supportPhoneNumber: String?,
    @Json(name = "sms_support_number") val smsSupportNumber: String?,
    /** The help texts of the client's products. */
    val headline: String? = null,
    val description: String? = null,
    @Json(name = "price_info") val priceInfo: String? = null,
    val validity: String? = null,
    val footer: String? = null,
    @Json(name = "how_it_works") val howItWorks: String? = null,
)
