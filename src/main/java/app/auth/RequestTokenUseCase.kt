/*
 * Requests an API token for a phone number and password, stores it, and then asks the user
 * authentication action whether the user is registered. The token response is dispatched to a
 * mapper for each outcome. Success stores the token and returns null, which passes control on to
 * the registration check. Each failure maps directly to an AuthenticateResult. The login notifier
 * fires only for clearance results.
 */
package app.auth

import app.api.ApiResult
import app.api.ErrorCode
import app.api.dispatchResult
import app.api.firstErrorCode
import app.api.hasErrorCode
import app.api.logError as logHttpError
import app.api.toApiResult
import app.auth.AuthenticateUserAction.AuthenticateResult
import app.logging.LogLevel
import app.logging.Logger
import auth.UserAuth
import auth.UserAuthRepository
import com.dormeria.lib.api.v1.models.ApiRequestTokenRequest
import com.dormeria.lib.api.v1.models.ApiRequestTokenResponse
import app.login.LoginNotifier
import network.UserService

internal class RequestTokenUseCase(
    private val iokiService: UserService,
    private val userAuthRepository: UserAuthRepository,
    private val requestUserAuthenticationAction: RequestUserAuthenticationAction,
    private val loginNotifier: LoginNotifier,
) : RequestTokenAction {
    override suspend fun authenticate(
        phoneNumber: String,
        password: String,
    ): AuthenticateResult {
        val request = ApiRequestTokenRequest(
            phoneNumber = phoneNumber,
            password = password,
        )
        // The elvis branch runs only after success, because mapSuccess always returns null and the
        // failure mappers return non-null results. The registration check therefore runs after the
        // token has been stored.
        val result = iokiService.requestToken(request).toApiResult().dispatchResult(
            onSuccess = { mapSuccess(it, phoneNumber) },
            onApiError = ::mapFailure,
            onConnectivityError = ::mapConnectivityError,
            onGenericError = ::mapUnknownError,
        ) ?: requestUserAuthenticationAction.request().toAuthenticateResult()
        // NotRegistered and AllClear both count as a login, so the notifier fires even for an
        // unregistered user. Errors and PhoneNumberTaken never notify.
        if (result is AuthenticateResult.Clearance) {
            loginNotifier.notifyLogin()
        }
        return result
    }

    private fun mapSuccess(it: ApiRequestTokenResponse, phoneNumber: String): AuthenticateResult? {
        // The phone number is stored as the user id next to the new access token.
        userAuthRepository.setUserAuth(
            userAuth = UserAuth(
                accessToken = it.accessToken,
                userId = phoneNumber,
            ),
        )
        return null
    }

    private fun mapFailure(result: ApiResult.Failure.HttpError): AuthenticateResult {
        return when {
            // A phone-number-in-use code becomes PhoneNumberTaken and is logged only as a warning.
            // Any other HTTP error is logged and returns UnknownError with firstErrorCode as its
            // message.
            result.hasErrorCode(ErrorCode.PHONE_NUMBER_IN_USE) -> {
                if (Logger.isEnabled(LogLevel.WARN)) {
                    Logger.warn(this, "Failed to request API token: Phone number taken", null)
                }
                AuthenticateResult.PhoneNumberTaken
            }
            else -> {
                logHttpError(result) {
                    "Failed to request API token"
                }
                AuthenticateResult.UnknownError(
                    message = result.firstErrorCode,
                )
            }
        }
    }

    /**
     * A connectivity failure logs its cause at warn level and becomes ConnectivityError, which
     * carries no message.
     */
    private fun mapConnectivityError(it: ApiResult.Failure.ConnectivityFailure): AuthenticateResult {
        val cause = it.error
        if (Logger.isEnabled(LogLevel.WARN)) {
            Logger.warn(this, "Failed to request API token: Connectivity error", cause)
        }
        return AuthenticateResult.ConnectivityError
    }

    /**
     * A generic failure logs its cause at error level and returns UnknownError with a null
     * message.
     */
    private fun mapUnknownError(it: ApiResult.Failure.GenericFailure): AuthenticateResult {
        val cause = it.error
        if (Logger.isEnabled(LogLevel.ERROR)) {
            Logger.error(this, "Failed to request API token", cause)
        }
        return AuthenticateResult.UnknownError(
            message = null,
        )
    }
}
