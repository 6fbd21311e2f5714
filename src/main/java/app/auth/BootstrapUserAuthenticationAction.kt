/*
 * Asks the user service whether the current token belongs to a registered user, and loads the
 * session bootstrap data before any successful state is reported. The fetch is turned into an
 * ApiResult and dispatched to a private mapper for each outcome. Each mapper logs the outcome
 * where needed and returns a UserAuthenticationResult. Failures carry a UiText message, and
 * connectivity problems get their own resource text instead of the generic error.
 */
package app.auth

import app.api.ApiResult
import app.api.dispatchResult
import app.api.logError as logHttpError
import app.api.toApiResult
import app.auth.RequestUserAuthenticationAction.UserAuthenticationResult
import app.bootstrap2.SessionManager
import app.logging.logError
import app.logging.logWarn
import app.resources2.ResourceIds
import text.UiText
import com.dormeria.lib.api.v1.models.ApiAuthenticatedUserResponse
import network.UserService

/**
 * Requests the authenticated user to check whether the current access token belongs to a
 * registered user.
 *
 * When the user could be fetched, the bootstrap data is fetched as well; a failure there is
 * reported as an authentication failure.
 */
class BootstrapUserAuthenticationAction(
    private val iokiService: UserService,
    private val bootstrapRepository: SessionManager,
) : RequestUserAuthenticationAction {
    override suspend fun request(): UserAuthenticationResult {
        val devicesResult = iokiService.fetchUser().toApiResult()

        // The bootstrap fetch runs only after the user request has succeeded. If it fails, the
        // method returns early with the generic error, and the user response is never mapped.
        if (devicesResult is ApiResult.Success) {
            val resultBootstrap = bootstrapRepository.fetchBootstrap()
            when (resultBootstrap) {
                is SessionManager.BootstrapResult.Failure ->
                    return UserAuthenticationResult.Failure(UiText.fromResource(ResourceIds.error_generic))
                is SessionManager.BootstrapResult.Success -> resultBootstrap.bootstrap
            }
        }

        // The success branch maps the registered flag, while HTTP errors, connectivity failures,
        // generic failures and interceptions each go to their own mapper below.
        return devicesResult.dispatchResult(
            onSuccess = ::mapAuthenticatedUser,
            onApiError = ::mapRequestFailure,
            onConnectivityError = ::mapConnectivityError,
            onGenericError = ::mapUnknownError,
            onIntercepted = ::mapInterrupted,
        )
    }

    private fun mapAuthenticatedUser(it: ApiAuthenticatedUserResponse): UserAuthenticationResult {
        // For example, registered = true yields AuthenticatedUserState and registered = false
        // yields UnauthenticatedUserState.
        return when (it.registered) {
            true -> AuthenticatedUserState
            false -> UnauthenticatedUserState
        }
    }

    private fun mapRequestFailure(it: ApiResult.Failure.HttpError): UserAuthenticationResult {
        logHttpError(it) {
            "error on requesting user authentication"
        }
        return UserAuthenticationResult.Failure(UiText.fromResource(ResourceIds.error_generic))
    }

    private fun mapConnectivityError(it: ApiResult.Failure.ConnectivityFailure): UserAuthenticationResult {
        logWarn(it.error)
        return UserAuthenticationResult.Failure(UiText.fromResource(ResourceIds.error_connectivity))
    }

    private fun mapUnknownError(it: ApiResult.Failure.GenericFailure): UserAuthenticationResult {
        logError(it.error)
        return UserAuthenticationResult.Failure(UiText.fromResource(ResourceIds.error_generic))
    }

    /**
     * An intercepted response is logged in the same way as an HTTP error. It is reported as
     * Interrupted, which has no message, so the mapper turns it into UnknownError(null).
     */
    private fun mapInterrupted(it: ApiResult.Failure.HttpError): UserAuthenticationResult {
        logHttpError(it) {
            "error on requesting user authentication"
        }
        return UserAuthenticationResult.Interrupted
    }
}
