package response

import com.dormeria.lib.api.v1.models.ApiErrorBody.ApiError as ApiErrorItem

/** The failure side of a service call: an HTTP error, a connectivity failure or any other failure. */
sealed class ApiResult {

    sealed class ApiError(val errors: List<ApiErrorItem>, val httpStatusCode: Int) : ApiResult() {
        val statusCode: Int get() = httpStatusCode

        /** An error no matcher claimed. */
        class GenericError(errors: List<ApiErrorItem>, httpStatusCode: Int) : ApiError(errors, httpStatusCode)

        /** An error claimed by one of the error matchers (intercepted). */
        class ApiErrorEmptyCase(errors: List<ApiErrorItem>, httpStatusCode: Int) : ApiError(errors, httpStatusCode)
    }

    data class ConnectivityFailure(val throwable: Throwable) : ApiResult() {
        val cause: Throwable get() = throwable
    }

    data class Completed(val throwable: Throwable) : ApiResult() {
        val cause: Throwable get() = throwable
    }
}
