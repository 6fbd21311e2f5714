package app.profile

import com.dormeria.lib.api.v1.models.ApiAuthenticatedUserResponse

/**
 * The signed-in user as the app uses it. Support details are set only for SelvaTec customers;
 * a null analytics or marketing opt-in means the user has not decided yet.
 */
data class UserProfile(
  val supportDetails: SupportDetails?,
  val isRegistered: Boolean,
  val analyticsOptIn: Boolean?,
  val email: String?,
  val marketingOptIn: Boolean?,
  val firstName: String? = null,
  val lastName: String? = null,
  val receipts: Boolean = false,
  val newsletters: Boolean = false,
  val isTermsConfirmed: Boolean = false,
  val minimumAgeConfirmed: Boolean = false,
  val version: Int = 0,
  val isVerified: Boolean = false,
  val phoneNumber: String? = null,
  val emailConfirmed: Boolean = false,
  val customerId: String? = null,
) {

  /** Whether the profile still lacks an e-mail address. */
  val emailRequired: Boolean get() = email.isNullOrEmpty()

  /** Where and how a SelvaTec customer writes to support. */
  data class SupportDetails(val email: String, val subject: String, val body: String)
}

fun ApiAuthenticatedUserResponse.toUserProfile(): UserProfile =
  UserProfile(
    supportDetails = selvatecSupportDetails?.let { UserProfile.SupportDetails(it.email, it.subject, it.body) },
    isRegistered = registered,
    analyticsOptIn = analyticsTracking,
    email = email?.emailAddress,
    marketingOptIn = allowMarketing,
    firstName = firstName,
    lastName = lastName,
    receipts = email?.receipt == true,
    newsletters = email?.newsletter == true,
    isTermsConfirmed = currentTermsAccepted,
    minimumAgeConfirmed = minimumAgeConfirmed,
    version = version,
    isVerified = selvatecCustomerSet,
    phoneNumber = phoneNumber,
    emailConfirmed = email?.confirmed == true,
    customerId = uniqueCustomerId,
  )
