package app.profile.email

import app.bootstrap2.SessionManager
import app.logging.logError
import app.userdata.UserProfileRepository
import app.util.orNull
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx3.await

class EmailRequirementChecker (
    private val bootstrapRepository: SessionManager,
    private val userProfileRepository: UserProfileRepository
) : RequirementCheck {

    /**
     * Any exception from either fetch is logged and reported as Unknown instead of being thrown.
     */
    override suspend fun checkEmailRequired() = try {
        coroutineScope {
            when (val bootstrap = bootstrapRepository.fetchBootstrap()) {
                is SessionManager.BootstrapResult.Success -> {
                    // Only the first profile emission is read. An empty stream throws here and
                    // ends up as Unknown.
                    val userProfile = userProfileRepository.observeProfile().firstOrError().await().orNull()
                    // A missing profile, a null email and an empty email all count as no email.
                    val hasEmailFromProfile = userProfile?.email.isNullOrEmpty() == false
                    val hasEmailFromCommerce = bootstrap.data.config.commerce.isEmailMandatory
                    // An email is only asked for when the configuration demands one and the profile has none
                    RequirementCheck.Status.Required(
                        required = hasEmailFromCommerce && !hasEmailFromProfile
                    )
                }
                else -> RequirementCheck.Status.Unknown
            }
        }
    } catch(e : Exception) {
        logError(e)
        RequirementCheck.Status.Unknown
    }
}
