/*
 * Sends a user update to the API and allows one retry. operation supplies the request unchanged.
 * retryAction fetches the current version and copies it into the request. finalize sends the
 * request and maps the response to a user profile or to a network status. recover turns an
 * exception that escapes the retries into a generic error.
 */
package app.user

import app.api.ApiService
import app.api.Retry
import app.api.dispatchResult
import app.api.firstErrorCode
import app.api.logError
import app.logging.Logger
import app.network.status.NetworkStatus
import app.profile.toUserProfile
import com.dormeria.lib.api.v1.models.ApiUpdateUserRequest
import result.Result2
import result.failure
import result.success

class UserRepository(
    private val iokiService: ApiService,
) : PrivacyRepository {

    override suspend fun updateUser(request: ApiUpdateUserRequest) =
        Retry.retry(
            operation = { request.success() },
            retryAction = { applyUserUpdate(request) },
            finalize = {
                when (it) {
                    is Result2.Failure -> it.error.failure()
                    is Result2.Success -> iokiService
                        .updateUser(body = it.data)
                        .dispatchResult(
                            { response -> response.toUserProfile().success() },
                            { error ->
                                if (error.httpStatusCode == 409) {
                                    // An HTTP 409 is thrown instead of being returned, so it
                                    // leaves finalize and reaches Retry.retry rather than becoming
                                    // an ordinary failure.
                                    throw Retry.ConflictException
                                }
                                logError(error) { "Failed to update user" }
                                // If the server error has an error code, it is mapped to the
                                // status for that code. Otherwise it falls back to a generic
                                // error.
                                error.firstErrorCode?.let { NetworkStatus.FACTORY.create(it) }
                                    ?: NetworkStatus.FACTORY.genericError()
                            },
                            {
                                // The third handler logs a warning and reports a connectivity
                                // error. The fourth logs an error and reports a generic one.
                                Logger.warn(this, "Failed to update user due to connectivity issues", it.error)
                                NetworkStatus.FACTORY.connectivityError()
                            },
                            {
                                Logger.error(this, "Failed to update user", it.error)
                                NetworkStatus.FACTORY.genericError()
                            },
                        )
                }
            },
            recover = {
                Logger.warn(this, "Failed to update user after retries", it)
                NetworkStatus.FACTORY.genericError()
            },
            retries = 1,
        )

    // Fetches the current user version and applies it to the update request.
    private suspend fun applyUserUpdate(request: ApiUpdateUserRequest) =
        when (val result = fetchUser()) {
            is Result2.Failure -> result
            is Result2.Success -> Result2.Success(request.copy(version = result.data))
        }

    /**
     * The version of the devices response becomes the success value. Failures are mapped the same
     * way as in updateUser, so retryAction passes them straight on to finalize.
     */
    private suspend fun fetchUser() = iokiService
        .fetchDevices()
        .dispatchResult(
            { it.version.success() },
            { error ->
                logError(error) { "Failed to update user" }
                error.firstErrorCode?.let { NetworkStatus.FACTORY.create(it) }
                    ?: NetworkStatus.FACTORY.genericError()
            },
            {
                Logger.warn(this, "Failed to update user due to connectivity issues", it.error)
                NetworkStatus.FACTORY.connectivityError()
            },
            {
                Logger.error(this, "Failed to update user", it.error)
                NetworkStatus.FACTORY.genericError()
            },
        )
}
