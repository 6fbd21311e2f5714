package app.profile

import com.dormeria.lib.api.v1.models.ApiAuthenticatedUserResponse

/**
 * The signed-in user as the app uses it. Support details are set only for SelvaTec customers.
 */
data class UserProfile(val supportDetails: SupportDetails?) {

  /** Where and how a SelvaTec customer writes to support. */
  data class SupportDetails(val email: String, val subject: String, val body: String)
}

fun ApiAuthenticatedUserResponse.toUserProfile(): UserProfile =
  UserProfile(
    selvatecSupportDetails?.let { UserProfile.SupportDetails(it.email, it.subject, it.body) }
  )
