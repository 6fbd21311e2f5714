/*
 * Describes the user record returned on authentication, along with its nested SelvaTec support
 * details. The @Json names map the snake_case JSON keys to the properties, and @JsonClass requests
 * an adapter. The id and version properties implement VersionedEntity. Nullable properties may be
 * absent or null in the payload. Non-null ones, such as phoneNumber and registered, must be
 * present with a value.
 */
package com.dormeria.lib.api.v1.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import versioning.VersionedEntity

/**
 * User data returned when authenticating
 *
 * @param id The user's id
 * @param firstName The user's first name
 * @param lastName The user's last name
 * @param phoneNumber The user's phone number
 * @param email The user's email
 */
@JsonClass(generateAdapter = true)
@Deprecated(message = "")
data class ApiAuthenticatedUserResponse(
		override val id: String,
		@Json(name = "first_name") val firstName: String?,
		@Json(name = "last_name") val lastName: String?,
		val registered: Boolean,
		override val version: Int,
		@Json(name = "phone_number") val phoneNumber: String,
		@Json(name = "analytics_tracking") val analyticsTracking: Boolean?,
		val email: ApiEmail?,
		@Json(name = "current_terms_accepted") val currentTermsAccepted: Boolean,
		@Json(name = "minimum_age_confirmed") val minimumAgeConfirmed: Boolean,
		@Json(name = "referring_user_set") val referringUserSet: Boolean,
		@Json(name = "referral_code") val referralCode: String?,
		@Json(name = "remaining_referrals") val remainingReferrals: Int?,
		@Json(name = "allow_marketing") val allowMarketing: Boolean?,
		@Json(name = "airship_named_user_id") val airshipNamedUserId: String?,
		@Json(name = "selvatec_customer_set") val selvatecCustomerSet: Boolean,
		@Json(name = "selvatec_support_details") val selvatecSupportDetails: SelvaTecSupportDetails?,
		@Json(name = "unique_customer_id") val uniqueCustomerId: String?,
		@Json(name = "additional_data") val additionalData: ApiAdditionalData?,

): VersionedEntity {

	/**
	 * API support details for a selvatec customer
	 */
	@JsonClass(generateAdapter = true)
	@Deprecated("")
	class SelvaTecSupportDetails(
		val email: String,
		val subject: String,
		val body: String
	) {
		/**
		 * Compares all three strings, so two details objects are equal only when email, subject
		 * and body all match.
		 */
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is SelvaTecSupportDetails)
				return false

			if (email != other.email) return false
			if (subject != other.subject) return false
			if (body != other.body) return false
			return true
		}

		/**
		 * Combines the same three fields that equals compares, using the 31 multiplier, so equal
		 * objects get equal hashes.
		 */
		override fun hashCode(): Int {
			var result = email.hashCode()
			result = 31 * result + subject.hashCode()
			result = 31 * result + body.hashCode()
			return result
		}

		/**
		 * Includes the full email, subject and body text.
		 */
		override fun toString(): String {
			return "SelvaTecSupportDetails(email=" +
					"$email, subject=" +
					"$subject, body=" +
					"$body" +
					")"
		}

	}

}
