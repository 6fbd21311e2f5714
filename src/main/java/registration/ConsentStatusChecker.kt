/*
 * Decides whether the user still has to be asked for consent. It refreshes the session, reads
 * which tracking features the provider has switched on, and compares them with the opt-ins stored
 * on the user profile. A failed refresh or a missing profile yields false.
 */
package registration

import app.bootstrap2.SessionManager
import app.profile.UserProfile
import com.dormeria.lib.api.v1.models.ApiBootstrapResponse
import kotlinx.coroutines.rx3.awaitFirstOrNull
import result.Result2
import userprofile.UserProfileRepository
import util.unwrap

class ConsentStatusChecker(
    private val bootstrapRepository: SessionManager,
    private val userProfileRepository: UserProfileRepository
) : SuspendingActionH {

    override suspend fun invoke(): Boolean {
        return when (val paymentsResult = bootstrapRepository.refreshSession()) {
            is Result2.Success<ApiBootstrapResponse> -> {
                val status = paymentsResult.data.provider.features
                checkConsentStatus(status.analyticsTracking, status.marketingAutomation)
            }
            else -> false
        }
    }

    private suspend fun checkConsentStatus(
        isPrivacyAllowed: Boolean,
        isPromoAllowed: Boolean
    ): Boolean {
        val userProfile = fetchUserProfile() ?: return false
        // A consent is needed when it is enabled but the profile has none recorded yet
        val privacyNeedsConsent = isPrivacyAllowed && userProfile.analyticsOptIn == null
        val promoNeedsConsent = isPromoAllowed && userProfile.marketingOptIn == null
        // True if either enabled feature lacks an answer. For example, analytics on with
        // analyticsOptIn null and marketing off gives true, while both features off always gives
        // false.
        return listOf(privacyNeedsConsent, promoNeedsConsent).any { it }
    }

    private suspend fun fetchUserProfile(): UserProfile? {
        return userProfileRepository
            .profileStream()
            .awaitFirstOrNull()?.unwrap()
    }
}
