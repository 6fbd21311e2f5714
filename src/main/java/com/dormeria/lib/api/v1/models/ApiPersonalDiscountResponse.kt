/*
 * Holds one personal discount as ApiPersonalDiscountResponseJsonAdapter builds it. Every property
 * has a default. The adapter sets name and id to an empty string when their keys are absent, and
 * sets the money, number and date fields to null.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.JsonClass
import java.time.Instant

/** A personal discount as the purchase answers it: its name, origin, benefit and validity. */
@JsonClass(generateAdapter = true)
class ApiPersonalDiscountResponse(
    val name: String = "",
    val origin: Origin? = null,
    val benefitType: BenefitType? = null,
    val absoluteAmount: ApiMoney? = null,
    val relativeValue: Double? = null,
    val fixedPerPassengerAmount: ApiMoney? = null,
    val fixedPerRideAmount: ApiMoney? = null,
    val validityType: ValidityType? = null,
    val validUntil: Instant? = null,
    val usages: Long? = null,
    val maximumUsages: Long? = null,
    val id: String = "",
) {
    /**
     * The adapter never leaves the three enum properties null: an unknown or absent value becomes
     * UNSUPPORTED.
     */
    enum class Origin { PURCHASED, REFERRAL, OPERATOR_ASSIGNED, UNSUPPORTED }

    enum class BenefitType { ABSOLUTE, RELATIVE, FIXED_PER_PASSENGER, FIXED_PER_RIDE, UNSUPPORTED }

    enum class ValidityType { USAGE, TIME, USAGE_AND_TIME, UNSUPPORTED }
}
