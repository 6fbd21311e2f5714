package app.profile.email

import app.bootstrap2.SessionManager
import app.logging.logError
import userprofile.UserProfileRepository
import util.unwrap as orNull
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx3.await

class EmailRequirementChecker (
    private val bootstrapRepository: SessionManager,
    private val userProfileRepository: UserProfileRepository
) : RequirementCheck {

    /**
     * Any exception other than cancellation from either fetch is logged and reported as Unknown instead of being thrown.
     */
    override suspend fun check() = try {
        coroutineScope {
            when (val bootstrap = bootstrapRepository.fetchBootstrap()) {
                is SessionManager.BootstrapResult.Success -> {
                    // Only the first profile emission is read. An empty stream throws here and
                    // ends up as Unknown.
                    val userProfile = userProfileRepository.observeUserProfile().firstOrError().await().orNull()
                    // A missing profile, a null email and an empty email all count as no email.
                    val hasEmailFromProfile = userProfile?.email.isNullOrEmpty() == false
                    val hasEmailFromCommerce = bootstrap.bootstrap.provider.features.userEmailRequired
                    // An email is only asked for when the configuration demands one and the profile has none
                    RequirementCheck.Result.Evaluated(
                        shouldShow = hasEmailFromCommerce && !hasEmailFromProfile
                    )
                }
                else -> RequirementCheck.Result.NotApplicable
            }
        }
    } catch(e : CancellationException) {
        throw e
    } catch(e : Exception) {
        logError(e)
        RequirementCheck.Result.NotApplicable
    }
}
