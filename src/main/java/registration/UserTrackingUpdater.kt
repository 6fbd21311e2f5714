/*
 * Sends the user's analytics-tracking consent as a flags request through Retry.retryWithBackoff,
 * with maxRetries set to 1. The first request carries the version of the locally stored profile. A
 * 409 from the service throws Retry.ConflictException inside the transform. The retry step resends
 * the same flags with the version of a freshly fetched profile. Other API errors and generic
 * errors map to NetworkStatus.Unknown, connectivity errors to NetworkStatus.Connectivity, and
 * onFailure to CancelFailure.
 */
package registration

import app.actions.GetUserProfileAction
import com.dormeria.lib.api.v1.models.ApiUserFlagsRequest
import app.api2.Retry
import app.api2.mapAll
import app.api2.logError
import app.logging.LogLevel
import app.logging.Logger
import app.network.status.NetworkStatus
import java.util.Optional
import kotlinx.coroutines.rx3.awaitFirstOrNull
import kotlin.jvm.optionals.getOrNull
import network.UserService
import response.ApiResult
import result.Result2
import result.getOrNull
import userprofile.UserProfileRepository
import util.unwrap

class UserTrackingUpdater(
    private val userService: UserService,
    private val userProfileRepository: UserProfileRepository,
    private val getUserProfileAction: GetUserProfileAction
) : SuspendingFlagAction {

    /**
     * Sends the flag as analyticsTracking for the version of the stored profile.
     */
    override suspend operator fun invoke(flag: Boolean): Result2<Unit, NetworkStatus> {
        // With no stored profile the version falls back to 0. Only analyticsTracking is set; the
        // other flags are sent as null.
        val userProfile = userProfileRepository.observeUserProfile().awaitFirstOrNull()?.unwrap()
        val newUserProfile = ApiUserFlagsRequest(
            version = userProfile?.version ?: 0,
            termsAccepted = null,
            minimumAgeConfirmed = null,
            analyticsTracking = flag
        )
        // The first payload uses the stored version. retry rebuilds it with the version of a freshly
        // fetched profile, and an empty payload returns CancelFailure without calling the service.
        return Retry.retryWithBackoff(
            initial = { Optional.of(newUserProfile) },
            retry = {
                Optional.ofNullable(getUserProfileAction().getOrNull()?.let { newUserProfile.copy(version = it.version) })
            },
            transform = { profile ->
                profile.getOrNull()?.let {
                    userService.updateTracking(it)
                        .mapAll(
                            onSuccess = {},
                            onApiError = ::handleError,
                            onConnectivityError = ::handleConnectivityError,
                            onGenericError = { e ->
                                if (Logger.isEnabled(LogLevel.ERROR)) {
                                    Logger.error(this@UserTrackingUpdater, "Failed to update user tracking", e.throwable)
                                }
                                NetworkStatus.Unknown
                            }
                        )
                } ?: NetworkStatus.CancelFailure.create()
            },
            onFailure = { e ->
                if (Logger.isEnabled(LogLevel.WARN)) {
                    // onFailure replaces whatever failed with CancelFailure, after a WARN log when
                    // that level is enabled.
                    Logger.warn(this@UserTrackingUpdater, "Failed to update user trackings after retries", e)
                }
                NetworkStatus.CancelFailure.create()
            },
            maxRetries = 1
        )
    }

    // HTTP 409 Conflict
    private fun handleError(error: ApiResult.ApiError) = if (error.statusCode == 409) {
        // A 409 is thrown instead of being turned into a status, so it reaches
        // Retry.retryWithBackoff rather than coming back as a mapped result.
        throw Retry.ConflictException
    } else {
        logError(error) { "error on updating user" }
        NetworkStatus.Unknown
    }

    /**
     * Logs the connectivity failure at WARN when enabled and always reports
     * NetworkStatus.Connectivity, dropping the failure itself.
     */
    private fun handleConnectivityError(failure: ApiResult.ConnectivityFailure) = failure.also {
        if (Logger.isEnabled(LogLevel.WARN)) {
            Logger.warn(this, "Failed to update user tracking", it.throwable)
        }
    }.let {
        NetworkStatus.Connectivity
    }
}
