/*
 * Refreshes the session, then loads the user profile and merges both into RegistrationDetailsData.
 * The legal URLs, the email requirement and the minimum age come from the session's client and
 * provider. Names, email and confirmations come from the profile. A failed refresh returns
 * CancelFailure without requesting the profile.
 */
package registration

import app.bootstrap2.SessionManager
import app.actions.GetUserProfileAction
import result.Result2
import result.getOrNull
import app.network.status.NetworkStatus
import response.ApiResult

class RegistrationDetailsLoader(
    private val bootstrapRepository: SessionManager,
    private val getUserProfileAction: GetUserProfileAction,
) : LoadRegistrationDetailsAction {

    override suspend operator fun invoke(): Result2<RegistrationDetailsData, NetworkStatus> {
        val paymentProfileResult = bootstrapRepository.refreshSession()
        val paymentProfile = paymentProfileResult.getOrNull() ?: return NetworkStatus.CancelFailure.create()
        return when (val result = getUserProfileAction.invoke()) {
            is Result2.Success -> {
                // minimumAge is null when the provider has no minimumAgeConfirmation. A missing
                // profile email becomes an empty string because this field is non-null.
                Result2.Success(
                    RegistrationDetailsData(
                        termsOfServiceUrl = paymentProfile.client.termsOfServiceUrl,
                        privacyPolicyUrl = paymentProfile.client.privacyPolicyUrl,
                        imprintUrl = paymentProfile.client.imprintUrl,
                        isEmailMandatory = paymentProfile.provider.features.userEmailRequired,
                        minimumAge = paymentProfile.provider.features.minimumAgeConfirmation?.minimumAge,
                        isReceiptsActivated = if (paymentProfile.provider.features.receiptsEnabled) {
                            // Receipts and newsletter preferences are read from the profile only
                            // when the provider enables that feature. Otherwise they are null, so
                            // a disabled feature stays distinct from a user who opted out (false).
                            result.data.receipts
                        } else {
                            null
                        },
                        isNewslettersActivated = if (paymentProfile.provider.features.newsletterEnabled) {
                            result.data.newsletters
                        } else {
                            null
                        },
                        firstName = result.data.firstName,
                        lastName = result.data.lastName,
                        email = result.data.email.orEmpty(),
                        isTermsConfirmed = result.data.isTermsConfirmed,
                        minimumAgeConfirmed = result.data.minimumAgeConfirmed,
                    )
                )
            }

            is Result2.Failure -> {
                // A failure whose error is an ApiResult maps to NetworkStatus.Unknown, and the
                // detailed error is discarded.
                when (val failure = result.error) {
                    is ApiResult -> Result2.Failure(NetworkStatus.Unknown)
                }
            }
        }
    }
}
