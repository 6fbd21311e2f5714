package api.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A personal discount of the user as the API sends it: what it gives ([benefitType] with the
 * matching amount or percentage), how long it holds ([validityType] with [validUntil] and/or the
 * usage counts) and where it came from ([origin]). Described for the UI by DiscountDescriber.
 */
@JsonClass(generateAdapter = true)
data class ApiPersonalDiscount(
    val id: String,
    val name: String,
    val origin: Origin,
    @Json(name = "benefit_type") val benefitType: BenefitType,
    @Json(name = "absolute_amount") val absoluteAmount: ApiMoney2?,
    @Json(name = "relative_value") val relativeValue: Double?,
    @Json(name = "fixed_per_passenger_amount") val fixedPerPassengerAmount: ApiMoney2?,
    @Json(name = "fixed_per_ride_amount") val fixedPerRideAmount: ApiMoney2?,
    @Json(name = "validity_type") val validityType: ValidityType,
    /** ISO-8601 end of a TIME or USAGE_AND_TIME discount. */
    @Json(name = "valid_until") val validUntil: String?,
    val usages: Long?,
    @Json(name = "maximum_usages") val maximumUsages: Long?,
) {
    enum class Origin {
        @Json(name = "purchased") PURCHASED,
        @Json(name = "referral") REFERRAL,
        @Json(name = "operator_assigned") OPERATOR_ASSIGNED,
        @Json(name = "unsupported") UNSUPPORTED,
    }

    enum class BenefitType {
        @Json(name = "absolute") ABSOLUTE,
        @Json(name = "relative") RELATIVE,
        @Json(name = "fixed_per_passenger") FIXED_PER_PASSENGER,
        @Json(name = "fixed_per_ride") FIXED_PER_RIDE,
        @Json(name = "unsupported") UNSUPPORTED,
    }

    enum class ValidityType {
        @Json(name = "usage") USAGE,
        @Json(name = "time") TIME,
        @Json(name = "usage_and_time") USAGE_AND_TIME,
        @Json(name = "unsupported") UNSUPPORTED,
    }
}
