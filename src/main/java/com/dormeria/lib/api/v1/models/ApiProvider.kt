/*
 * Describes the provider from the bootstrap response: its name and payment service provider, and
 * the payment method types allowed for rides, tickets, service credits, personal discounts and
 * tips. It also holds the credit packages on offer, its feature switches, its avatars and its
 * custom links. Generated Moshi adapters read it from snake_case keys, and several Kotlin names
 * differ from those keys.
 */
package com.dormeria.lib.api.v1.models

import app.payment2.PaymentMethod
import app.payment2.PaymentSource
import app.payment2.RecurringPaymentMethod
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The five purpose-specific payment method type sets are required and non-null; stripeTypes and
 * selvaTecTypes use other element types and may be null. Reading into a Set drops repeated
 * entries.
 */
@JsonClass(generateAdapter = true)
data class ApiProvider(
    val name: String,
    @Json(name = "psp") val paymentServiceProvider: PaymentServiceProvider,
    @Json(name = "ride_payment_method_types") val ridePaymentMethodTypes: Set<PaymentSource>,
    @Json(name = "ticketing_payment_method_types") val ticketingPaymentMethodTypes: Set<PaymentSource>,
    @Json(name = "service_credit_payment_method_types") val serviceCreditPaymentMethodTypes: Set<PaymentSource>,
    @Json(name = "personal_discount_payment_method_types") val personalDiscountPaymentMethodTypes: Set<PaymentSource>,
    @Json(name = "tip_payment_method_types") val tipPaymentMethodTypes: Set<PaymentSource>,
    @Json(name = "stripe_payment_method_types") val stripeTypes: Set<RecurringPaymentMethod>?,
    @Json(name = "selvatec_payment_method_types") val selvaTecTypes: Set<PaymentMethod>?,
    @Json(name = "service_credit_options") val creditOptions: CreditOptions?,
    @Json(name = "stripe_account_id") val stripeAccountId: String?,
    val features: Features,
    val avatar: ApiAvatar?,
    @Json(name = "avatar_darkmode") val avatarDarkmode: ApiAvatar?,
    @Json(name = "custom_urls") val customUrls: List<CustomUrl>,
) {
    @json.Fallback(name = "UNSUPPORTED")
    enum class PaymentServiceProvider {
        @Json(name = "stripe") STRIPE,
        @Json(name = "selvatec") SELVATEC,
        UNSUPPORTED,
    }

    @JsonClass(generateAdapter = true)
    data class CreditOptions(val packages: List<ApiOfferedCreditPackage>)

    /**
     * sort_key is kept as read; the list keeps the order of the JSON array.
     */
    @JsonClass(generateAdapter = true)
    data class CustomUrl(val name: String, val url: String, @Json(name = "sort_key") val sortKey: Int)

    /**
     * Every Boolean here is required with no default, so a missing flag fails the read; only
     * referrals and minimumAgeConfirmation are nullable. Two names differ from their keys:
     * non_purchasable_personal_discounts is concessionaryFaresEnabled and
     * purchasable_personal_discounts is lanroDexEnabled.
     */
    @JsonClass(generateAdapter = true)
    data class Features(
        @Json(name = "payment") val paymentEnabled: Boolean,
        @Json(name = "service_credits") val serviceCreditsEnabled: Boolean,
        @Json(name = "non_purchasable_personal_discounts") val concessionaryFaresEnabled: Boolean,
        @Json(name = "purchasable_personal_discounts") val lanroDexEnabled: Boolean,
        @Json(name = "promo_codes") val promoCodesEnabled: Boolean,
        @Json(name = "analytics_tracking") val analyticsTracking: Boolean,
        @Json(name = "user_email_required") val userEmailRequired: Boolean,
        @Json(name = "marketing_automation") val marketingAutomation: Boolean,
        val referrals: Referrals?,
        @Json(name = "minimum_age_confirmation") val minimumAgeConfirmation: MinimumAgeConfirmation?,
        @Json(name = "newsletter") val newsletterEnabled: Boolean,
        @Json(name = "receipts") val receiptsEnabled: Boolean,
        @Json(name = "apply_for_non_purchasable_personal_discounts") val supportsApplyForConcessionaryFare: Boolean,
        @Json(name = "tickets") val ticketsEnabled: Boolean,
    ) {
        @JsonClass(generateAdapter = true)
        data class Referrals(val description: String)

        @JsonClass(generateAdapter = true)
        data class MinimumAgeConfirmation(@Json(name = "minimum_age") val minimumAge: Int)
    }
}
