package app.payment3

import response.ApiResult
import api.dispatchResult
import api.getFirstErrorCode
import app.api2.logError
import response.ApiResult as ApiFailure
import app.logging.LogLevel
import app.logging.Logger
import app.api2.foldResult
import app.api2.logError
import app.api2.toErrorPayload
import result.Result2 as Result

/**
 * Maps each ApiResult outcome to a CallResult; every failure branch logs before returning.
 */
internal fun ApiResult.toPurchaseState(): CallResult = dispatchResult(
    this,
    ::successOf,
    { mapSuccessResponse(this, it) },
    { connectivityFailureFor(this, it) },
    { unexpectedFailureFor(this, it) },
)

private fun successOf(response: Any): CallResult =
    CallResult.Success(response)

private fun mapSuccessResponse(
    result: ApiResult,
    error: ApiResult.Failure.HttpError
): CallResult {
    result.logError(error) { "Failed to perform purchase" }
    // Here errorMessages holds the error codes, whereas the Result mapping below stores each
    // error's message.
    return CallResult.UnknownError(
        errorCode = error.getFirstErrorCode(),
        errorMessages = error.errors.map { it.code },
    )
}

private fun connectivityFailureFor(
    result: ApiResult,
    error: ApiResult.Failure.ConnectivityFailure
): CallResult =
    CallResult.ConnectivityError.also {
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.warn(result, "Failed to perform purchase. Connectivity error", error.throwable)
        }
    }

private fun unexpectedFailureFor(
    result: ApiResult,
    error: ApiResult.Failure.GenericFailure
): CallResult =
    CallResult.UnknownError(errorCode = null, errorMessages = emptyList())
        .also {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(result, "Failed to perform purchase", error.throwable)
            }
        }

/**
 * Same mapping for Result, but errorCode comes from toErrorPayload instead of the first error
 * code.
 */
internal fun Result.toPurchaseStateFromFlow(): CallResult =
    this.foldResult(
        onSuccess = ::successFor,
        onApiError = { mapSuccessFor(this, it) },
        onConnectivityError = { connectivityFailure(this, it) },
        onUnexpectedError = { unexpectedFailure(this, it) },
    )

private fun successFor(response: Any): CallResult =
    CallResult.Success(response)

private fun mapSuccessFor(
    result: Result,
    error: ApiFailure.ApiError
): CallResult {
    result.logError(error) { "Failed to perform purchase" }
    return CallResult.UnknownError(
        errorCode = error.toErrorPayload(),
        errorMessages = error.errors.map { it.message },
    )
}

private fun connectivityFailure(
    result: Result,
    error: ApiFailure.ConnectivityFailure
): CallResult =
    CallResult.ConnectivityError.also {
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.warn(result, "Failed to perform purchase. Connectivity error", error.throwable)
        }
    }

private fun unexpectedFailure(
    result: Result,
    error: ApiFailure.Completed
): CallResult =
    CallResult.UnknownError(errorCode = null, errorMessages = emptyList())
        .also {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(result, "Failed to perform purchase", error.throwable)
            }
        }
