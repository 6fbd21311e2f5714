/*
 * Extensions on ApiResult that log HTTP failures and branch on how a call ended.
 * formatErrorMessage builds the summary that logError appends to the caller's message before
 * choosing warn or error level. Each dispatch function maps every ApiResult subtype to exactly one
 * callback through an exhaustive when. In those variants an intercepted error goes to onApiError
 * unless onIntercepted is passed.
 */
package app.api

import app.logging.LogLevel
import app.logging.Logger
import text.UiText

/**
 * Builds a short summary, e.g. a 500 generic error with no entries gives "HTTP 500", while an
 * intercepted 404 whose errors carry codes A and B gives "HTTP 404 (intercepted) with error
 * codes=[A, B]".
 */
private fun formatErrorMessage(error: ApiResult.Failure.HttpError): String = buildString {
    append("HTTP ${error.httpStatusCode}")
    if (error is ApiResult.Failure.HttpError.InterceptedHttpError) append(" (intercepted)")

    // The codes suffix is appended only when the error list is non-empty, so an empty list adds
    // nothing.
    val codes = error.errors.map { it.code }
    if (codes.isNotEmpty()) append(" with error codes=$codes")
}

/**
 * Yields the message of the first error entry wrapped as UiText, or null when the list is empty or
 * that entry's message is null.
 */
val ApiResult.Failure.HttpError.firstErrorCode: UiText?
    get() = errors.firstOrNull()?.message
        ?.let { UiText.fromString(it) }

/**
 * True if any entry's code equals the given ErrorCode's code; an empty list gives false.
 */
fun ApiResult.Failure.HttpError.hasErrorCode(code: ErrorCode) =
    errors.any { it.code == code.code }

fun Any.logError(error: ApiResult.Failure.HttpError, messageBlock: () -> String) {
    // The message block runs and the summary is built before the level check, so both happen even
    // when neither level is enabled.
    val fullMessage = messageBlock() + " | " + formatErrorMessage(error)

    // Intercepted responses and 422 responses are only logged as warnings
    when {
        // An intercepted error of any status, or any 422, is logged at warn level; every other
        // HTTP error is logged at error level, each only if that level is enabled.
        error is ApiResult.Failure.HttpError.InterceptedHttpError || error.httpStatusCode == 422 ->
            if (Logger.isEnabled(LogLevel.WARN)) Logger.warn(this, fullMessage, null)

        else -> if (Logger.isEnabled(LogLevel.ERROR)) Logger.error(this, fullMessage, null)
    }
}

inline fun <T : Any, R> ApiResult<T>.dispatchResult(
    onSuccess: (data: T) -> R,
    noinline onApiError: (error: ApiResult.Failure.HttpError) -> R,
    onConnectivityError: (error: ApiResult.Failure.ConnectivityFailure) -> R,
    onGenericError: (error: ApiResult.Failure.GenericFailure) -> R,
    noinline onIntercepted: (error: ApiResult.Failure.HttpError) -> R = onApiError
): R = when (this) {
    is ApiResult.Success -> onSuccess(data)
    is ApiResult.Failure.HttpError.GenericHttpError -> onApiError(this)
    is ApiResult.Failure.HttpError.InterceptedHttpError -> onIntercepted(this)
    is ApiResult.Failure.ConnectivityFailure -> onConnectivityError(this)
    is ApiResult.Failure.GenericFailure -> onGenericError(this)
}

inline fun <T : Any, R> ApiResult<T>.dispatchResultCopy(
    onSuccess: (data: T) -> R,
    noinline onApiError: (error: ApiResult.Failure.HttpError) -> R,
    onConnectivityError: (error: ApiResult.Failure.ConnectivityFailure) -> R,
    onGenericError: (error: ApiResult.Failure.GenericFailure) -> R,
    noinline onIntercepted: (error: ApiResult.Failure.HttpError) -> R = onApiError
): R = when (this) {
    is ApiResult.Success -> onSuccess(data)

    is ApiResult.Failure.HttpError.GenericHttpError -> onApiError(this)

    is ApiResult.Failure.HttpError.InterceptedHttpError -> onIntercepted(this)

    is ApiResult.Failure.ConnectivityFailure -> onConnectivityError(this)

    is ApiResult.Failure.GenericFailure -> onGenericError(this)
}

inline fun <T, R> ApiResult<T>.dispatchResultAlt(
    onSuccess: (data: T) -> R,
    noinline onApiError: (error: ApiResult.Failure.HttpError) -> R,
    onConnectivityError: (error: ApiResult.Failure.ConnectivityFailure) -> R,
    onGenericError: (error: ApiResult.Failure.GenericFailure) -> R,
    noinline onIntercepted: (error: ApiResult.Failure.HttpError) -> R = onApiError
): R {
    // Unlike the other dispatch functions, T carries no Any bound here, so a nullable success type
    // is accepted.
    return when (this) {
        is ApiResult.Success<T> -> onSuccess(data)
        is ApiResult.Failure.HttpError.GenericHttpError -> onApiError(this)
        is ApiResult.Failure.HttpError.InterceptedHttpError -> onIntercepted(this)
        is ApiResult.Failure.ConnectivityFailure -> onConnectivityError(this)
        is ApiResult.Failure.GenericFailure -> onGenericError(this)
    }
}

/**
 * Dispatches by how the call ended: a refused (intercepted) call is cancelled, an API error
 * declined, a connectivity failure a timeout, any other failure failed.
 */
inline fun <T : Any, R> ApiResult<T>.dispatch(
    success: (data: T) -> R,
    cancelled: () -> R,
    declined: () -> R,
    timeout: () -> R,
    failed: () -> R,
): R = when (this) {
    is ApiResult.Success -> success(data)
    is ApiResult.Failure.HttpError.InterceptedHttpError -> cancelled()
    is ApiResult.Failure.HttpError.GenericHttpError -> declined()
    is ApiResult.Failure.ConnectivityFailure -> timeout()
    is ApiResult.Failure.GenericFailure -> failed()
}
