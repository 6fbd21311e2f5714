/*
 * Turns the outcome of a purchase API call into a CallResult for two result types: ApiResult goes
 * through dispatchResult and Result2 through foldResult. Each type has four handlers. Success
 * wraps the response. An HTTP or API error becomes UnknownError carrying the server's error
 * details. A connectivity failure becomes ConnectivityError, and any other failure becomes
 * UnknownError with no message and an empty code list. Every failure path logs, passing the result
 * object as the log source.
 */
package app.payment3

import app.api.ApiResult
import app.api.dispatchResult
import app.api.firstErrorCode
import app.api.logError
import api.ApiResponse
import response.ApiResult as ApiFailure
import app.logging.LogLevel
import app.logging.Logger
import app.api2.foldResult
import app.api2.logError
import app.api2.toErrorPayload
import result.Result2 as Result

/**
 * Each handler lambda captures the receiver so that the failure handlers can log against it.
 */
internal fun ApiResult<Any>.toPurchaseState(): CallResult = dispatchResult(
    ::successOf,
    { mapSuccessResponse(this, it) },
    { connectivityFailureFor(this, it) },
    { unexpectedFailureFor(this, it) },
)

private fun successOf(response: Any): CallResult =
    CallResult.Success(response)

private fun mapSuccessResponse(
    result: ApiResult<Any>,
    error: ApiResult.Failure.HttpError
): CallResult {
    result.logError(error) { "Failed to perform purchase" }
    // message is the first error code, while errorCodes keeps every code in the order of the error
    // list.
    return CallResult.UnknownError(
        message = error.firstErrorCode,
        errorCodes = error.errors.map { it.code },
    )
}

private fun connectivityFailureFor(
    result: ApiResult<Any>,
    error: ApiResult.Failure.ConnectivityFailure
): CallResult =
    CallResult.ConnectivityError.also {
        // The level check skips the logging call when WARN is disabled.
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.warn(result, "Failed to perform purchase. Connectivity error", error.error)
        }
    }

private fun unexpectedFailureFor(
    result: ApiResult<Any>,
    error: ApiResult.Failure.GenericFailure
): CallResult =
    CallResult.UnknownError(message = null, errorCodes = emptyList())
        .also {
            // This case is logged at ERROR, unlike the connectivity case, which uses WARN.
            if (Logger.isLoggable(LogLevel.ERROR)) {
                Logger.error(result, "Failed to perform purchase", error.error)
            }
        }

/**
 * This mirrors toPurchaseState for Result2 results, with the receiver again captured for logging.
 */
internal fun <T> Result<ApiResponse<T>, ApiFailure>.toPurchaseStateFromFlow(): CallResult =
    this.foldResult(
        onSuccess = ::successFor,
        onApiError = { mapSuccessFor(this, it) },
        onConnectivityError = { connectivityFailure(this, it) },
        onGenericError = { unexpectedFailure(this, it) },
    )

private fun successFor(response: Any?): CallResult =
    CallResult.Success(response)

private fun mapSuccessFor(
    result: Result<*, *>,
    error: ApiFailure.ApiError
): CallResult {
    result.logError(error) { "Failed to perform purchase" }
    // Unlike the ApiResult path, message is the payload from toErrorPayload and errorCodes holds
    // each error's message rather than its code.
    return CallResult.UnknownError(
        message = error.toErrorPayload(),
        errorCodes = error.errors.map { it.message },
    )
}

private fun connectivityFailure(
    result: Result<*, *>,
    error: ApiFailure.ConnectivityFailure
): CallResult =
    CallResult.ConnectivityError.also {
        if (Logger.isLoggable(LogLevel.WARN)) {
            Logger.warn(result, "Failed to perform purchase. Connectivity error", error.throwable)
        }
    }

private fun unexpectedFailure(
    result: Result<*, *>,
    error: ApiFailure.Completed
): CallResult =
    CallResult.UnknownError(message = null, errorCodes = emptyList())
        .also {
            if (Logger.isLoggable(LogLevel.ERROR)) {
                // The outcome matches unexpectedFailureFor, but the throwable is read from
                // Completed.
                Logger.error(result, "Failed to perform purchase", error.throwable)
            }
        }
