package registration

import api.models.PaymentMethodContainer
import app.bootstrap2.SessionManager
import coroutines.await
import profile.UserProfile
import profile.UserProfileRepository
import profile.UserProfileRepositoryProvider
import result.Result2

class ConsentStatusChecker(
    private val bootstrapRepository: SessionManager,
    private val userProfileRepository: UserProfileRepository
) : ShouldAskForConsentAction {

    override suspend fun invoke(): Boolean {
        // Any refresh outcome other than Success yields false, so a failed refresh never leads to
        // a consent prompt.
        return when (val paymentsResult = bootstrapRepository.refreshSession()) {
            is Result2.Success<PaymentMethodContainer> -> {
                val status = paymentsResult.data.settings().consents()
                checkConsentStatus(status.privacyAllowed(), status.promoAllowed())
            }
            else -> false
        }
    }

    private suspend fun checkConsentStatus(
        isPrivacyAllowed: Boolean,
        isPromoAllowed: Boolean
    ): Boolean {
        // A missing profile also means no prompt.
        val userProfile = fetchUserProfile() ?: return false
        // A consent is needed when it is enabled but the profile has none recorded yet
        val privacyNeedsConsent = isPrivacyAllowed && userProfile.privacy().consent() == null
        val promoNeedsConsent = isPromoAllowed && userProfile.promoConsent() == null
        // One pending consent is enough to ask. A consent whose setting is off never counts.
        return listOf(privacyNeedsConsent, promoNeedsConsent).any { it }
    }

    private suspend fun fetchUserProfile(): UserProfile? {
        return UserProfileRepositoryProvider
            .provide(userProfileRepository)
            .await()
    }
}
