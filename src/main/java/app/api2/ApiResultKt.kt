/*
 * Turns failed API results into UI text, log lines or caller-chosen values. logError joins the
 * caller's message with the summary from describeError and picks a log level from the error's kind
 * and status. mapAll and foldResult route a Result2 on the runtime type of its error: a success
 * hands over the response body, and each failure kind goes to its own callback. Intercepted
 * empty-case errors go to onIntercepted, which falls back to onApiError when it is not given.
 */
package app.api2

import api.ApiResponse
import response.ApiResult
import text.UiText
import app.logging.LogLevel
import app.logging.Logger
import result.Result2

// Uses the message of the first error detail, if there is one.
fun ApiResult.ApiError.toErrorPayload(): UiText? =
   this.errors.firstOrNull()?.message?.let {
      UiText.fromString(it)
   }

fun Any.logError(error: ApiResult.ApiError, messageBlock: () -> Any?) {
   // messageBlock runs on every call, even when the chosen level is disabled, because the message
   // is built before the level check.
   val truncatedMessage = "${messageBlock()} | ${error.describeError()}"
   // Intercepted empty-case errors and status 422 are logged as warnings; any other error, for
   // example a GenericError with status 500, is logged as an error.
   if (
      error is ApiResult.ApiError.ApiErrorEmptyCase ||
      error.statusCode == 422
   ) {
      if (Logger.isEnabled(LogLevel.WARN)) {
         Logger.warn(this, truncatedMessage, null)
      }
   } else {
      if (Logger.isEnabled(LogLevel.ERROR)) {
         Logger.error(this, truncatedMessage, null)
      }
   }
}

/**
 * Example: status 401, intercepted, with codes A and B yields "HTTP 401 (intercepted) with error
 * codes=[A, B]".
 */
private fun ApiResult.ApiError.describeError(): String =
   buildString {
      append("HTTP ").append(statusCode)
      if (this@describeError is ApiResult.ApiError.ApiErrorEmptyCase) {
         append(" (intercepted)")
      }
      // The codes section is left out entirely when there are no error details.
      errors
         .map { it.code }
         .also { errorCodes ->
            if (errorCodes.isNotEmpty()) {
               append(" with error codes=")
               append(errorCodes)
            }
         }
   }

/**
 * Keeps success and failure on their own sides, unlike foldResult, which collapses both into a
 * single value. The when branches are tried in order, so an error matching several types is
 * handled by the earliest matching branch.
 */
fun <T, R, E> Result2<ApiResponse<T>, ApiResult>.mapAll(
   onSuccess: (data: T) -> R,
   onApiError: (error: ApiResult.ApiError) -> E,
   onConnectivityError: (error: ApiResult.ConnectivityFailure) -> E,
   onGenericError: (error: ApiResult.Completed) -> E,
   onIntercepted: (error: ApiResult.ApiError.ApiErrorEmptyCase) -> E = onApiError,
): Result2<R, E> =
   when (this) {
      is Result2.Success -> {
         // Only the body is passed on; the ApiResponse wrapper is dropped.
         Result2.Success(onSuccess(data.body))
      }
      is Result2.Failure -> when (val ifAny = this.error) {
         is ApiResult.ApiError.GenericError -> {
            Result2.Failure(onApiError(ifAny))
         }
         is ApiResult.ApiError.ApiErrorEmptyCase -> {
            Result2.Failure(onIntercepted(ifAny))
         }
         is ApiResult.ConnectivityFailure -> {
            Result2.Failure(onConnectivityError(ifAny))
         }
         is ApiResult.Completed -> {
            Result2.Failure(onGenericError(ifAny))
         }
      }
   }

/**
 * Same dispatch as mapAll, but every callback returns the same type R, so the Result2 wrapper is
 * gone.
 */
fun <T, R> Result2<ApiResponse<T>, ApiResult>.foldResult(
   onSuccess: (data: T) -> R,
   onApiError: (error: ApiResult.ApiError) -> R,
   onConnectivityError: (error: ApiResult.ConnectivityFailure) -> R,
   onGenericError: (error: ApiResult.Completed) -> R,
   onIntercepted: (error: ApiResult.ApiError.ApiErrorEmptyCase) -> R = onApiError,
): R = when (this) {
   is Result2.Success -> {
      onSuccess(data.body)
   }
   is Result2.Failure -> when (val ifAny = this.error) {
      is ApiResult.ApiError.GenericError -> {
         onApiError(ifAny)
      }
      is ApiResult.ApiError.ApiErrorEmptyCase -> {
         onIntercepted(ifAny)
      }
      is ApiResult.ConnectivityFailure -> {
         onConnectivityError(ifAny)
      }
      is ApiResult.Completed -> {
         onGenericError(ifAny)
      }
   }
}
