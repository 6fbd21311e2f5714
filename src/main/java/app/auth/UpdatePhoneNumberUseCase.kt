/*
 * Submits a phone number change together with the password, and on success re-checks the user's
 * authentication to decide the outcome. The update response is dispatched to a mapper for each
 * outcome. Success yields null, which hands control to the registration check, while each failure
 * maps straight to an AuthenticateResult. Unlike token requests, this path stores no token and
 * sends no login notification.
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
import com.dormeria.lib.api.v1.models.ApiAuthenticatedUserResponse
import com.dormeria.lib.api.v1.models.ApiUpdatePhoneNumberRequest
import network.UserService

internal class UpdatePhoneNumberUseCase(
    private val iokiService: UserService,
    private val requestUserAuthenticationAction: RequestUserAuthenticationAction,
) : UpdatePhoneNumberAction {
    override suspend fun authenticate(
        phoneNumber: String,
        password: String,
    ): AuthenticateResult {
        val request = ApiUpdatePhoneNumberRequest(
            phoneNumber = phoneNumber,
            password = password,
        )
        // The elvis branch runs only on success, because mapUserResponse always returns null and
        // the failure mappers never do.
        val result = iokiService.updatePhoneNumber(request).toApiResult().dispatchResult(
            onSuccess = ::mapUserResponse,
            onApiError = ::mapFailure,
            onConnectivityError = ::mapConnectivityError,
            onGenericError = ::mapUnknownError,
        ) ?: requestUserAuthenticationAction.request().toAuthenticateResult()
        return result
    }

    /**
     * The returned user body is ignored, and the final result comes from the authentication
     * request instead.
     */
    private fun mapUserResponse(it: ApiAuthenticatedUserResponse): AuthenticateResult? {
        return null
    }

    private fun mapFailure(result: ApiResult.Failure.HttpError): AuthenticateResult {
        return when {
            // A phone-number-in-use code becomes PhoneNumberTaken and is logged as a warning. Any
            // other HTTP error is logged and returns UnknownError with firstErrorCode as its
            // message.
            result.hasErrorCode(ErrorCode.PHONE_NUMBER_IN_USE) -> {
                if (Logger.isEnabled(LogLevel.WARN)) {
                    Logger.warn(this, "Failed to update phone number: Phone number taken", null)
                }
                AuthenticateResult.PhoneNumberTaken
            }
            else -> {
                logHttpError(result) {
                    "Failed to update phone number"
                }
                AuthenticateResult.UnknownError(
                    message = result.firstErrorCode,
                )
            }
        }
    }

    /**
     * A connectivity failure logs its cause at warn level and returns ConnectivityError.
     */
    private fun mapConnectivityError(it: ApiResult.Failure.ConnectivityFailure): AuthenticateResult {
        val cause = it.error
        if (Logger.isEnabled(LogLevel.WARN)) {
            Logger.warn(this, "Failed to update phone number: Connectivity error", cause)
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
            Logger.error(this, "Failed to update phone number", cause)
        }
        return AuthenticateResult.UnknownError(
            message = null,
        )
    }
}
