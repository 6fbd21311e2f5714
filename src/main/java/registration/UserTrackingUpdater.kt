package registration

import app.actions.GetUserProfileAction
import api.models.UserTracking
import app.api2.Retry
import app.api2.foldResult
import app.api2.logError
import app.logging.LogLevel
import app.logging.Logger
import app.network.status.NetworkStatus
import common.toOptional
import concurrency.awaitSingle
import kotlin.jvm.optionals.getOrNull
import network.UserService
import response.ApiResult
import result.getOrNull
import userprofile.UserProfileRepository
import userprofile.observe

class UserTrackingUpdater(
    private val userService: UserService,
    private val userProfileRepository: UserProfileRepository,
    private val getUserProfileAction: GetUserProfileAction
) : SuspendingFlagAction {

    /**
     * Sends the flag as isDetailsConfirmed for the user id of the stored profile.
     */
    override suspend operator fun invoke(flag: Boolean): NetworkStatus {
        val userProfile = userProfileRepository.observe().awaitSingle()
        val newUserProfile = UserTracking(
            userId = userProfile.id,
            isDetailsConfirmed = flag
        )
        // The first payload uses the stored id. modify rebuilds it with the id of a freshly
        // fetched profile, and an empty payload returns CancelFailure without calling the service.
        return Retry.retryWithBackoff(
            value = { toOptional(newUserProfile) },
            modify = {
                toOptional(getUserProfileAction().getOrNull()?.let { newUserProfile.copy(userId = it.id) })
            },
            action = { profile ->
                profile.getOrNull()?.let {
                    userService.updateTracking(it)
                        .foldResult(
                            onSuccess = {},
                            onApiError = ::handleError,
                            onConnectivityFailure = ::handleConnectivityError,
                            onCancelled = { e ->
                                if (Logger.isEnabled(LogLevel.ERROR)) {
                                    Logger.error(this@UserTrackingUpdater, "Failed to update user tracking", e.throwable)
                                }
                                NetworkStatus.Unknown
                            }
                        )
                } ?: NetworkStatus.CancelFailure.create()
            },
            finalAction = { e ->
                if (Logger.isEnabled(LogLevel.WARN)) {
                    // When retries are exhausted, the caller gets CancelFailure rather than the
                    // last error status.
                    Logger.warn(this@UserTrackingUpdater, "Failed to update user trackings after retries", e)
                }
                NetworkStatus.CancelFailure.create()
            },
            attempts = 1
        )
    }

    // HTTP 409 Conflict
    private fun handleError(error: ApiResult.ApiError) = if (error.statusCode == 409) {
        // A 409 is thrown rather than mapped, so it reaches Retry instead of becoming a status.
        throw Retry.ConflictException
    } else {
        logError(error) { "error on updating user" }
        NetworkStatus.Unknown
    }

    /**
     * Connectivity failures are logged at WARN and reported as Connectivity, not Unknown.
     */
    private fun handleConnectivityError(failure: ApiResult.ConnectivityFailure) = failure.also {
        if (Logger.isEnabled(LogLevel.WARN)) {
            Logger.warn(this, "Failed to update user tracking", it.throwable)
        }
    }.let {
        NetworkStatus.Connectivity
    }
}
