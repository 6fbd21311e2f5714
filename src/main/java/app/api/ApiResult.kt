package app.api

import com.dormeria.lib.api.v1.models.ApiBody
import com.dormeria.lib.api.v1.models.ApiErrorBody.ApiError

/**
 * The result of an api request.
 *
 * Can be [Success] or one of the [Failure]s.
 */
sealed class ApiResult<out T> {

    /**
     * Successful outcomes of an api request.
     */
    data class Success<out T>(
        val data: T,
        val meta: ApiBody.Meta?,
    ) : ApiResult<T>()

    /**
     * Failed outcomes of an api request.
     */
    sealed class Failure : ApiResult<Nothing>() {

        /**
         * Indicates details of an error response.
         */
        sealed class HttpError : Failure() {
            /**
             * This list is empty for a 502, because parseHttpError skips the body then.
             */
            abstract val errors: List<ApiError>
            abstract val httpStatusCode: Int

            /**
             * Indicates a generic http error.
             */
            internal data class GenericHttpError(
                override val errors: List<ApiError>,
                override val httpStatusCode: Int,
            ) : HttpError()

            /**
             * A http error that was claimed by one of the interceptors.
             */
            data class InterceptedHttpError internal constructor(
                override val errors: List<ApiError>,
                override val httpStatusCode: Int,
            ) : HttpError() {
                /**
                 * This is computed once at construction. AppVersionOutdated needs both status 406
                 * and at least one error with the version-outdated code. A 406 without that code,
                 * or that code under another status, is Other.
                 */
                val kind: InterceptedErrorKind =
                    if (httpStatusCode == 406 && errors.any { it.code == ErrorCode.VERSION_OUTDATED.code }) {
                        InterceptedErrorKind.AppVersionOutdated
                    } else {
                        InterceptedErrorKind.Other
                    }

                /**
                 * Adding a kind also needs a branch in kind's initializer, or it will never be
                 * produced.
                 */
                enum class InterceptedErrorKind {
                    AppVersionOutdated,
                    Other,
                }
            }
        }

        /**
         * Indicates a connectivity failure.
         */
        public data class ConnectivityFailure(val error: Throwable) : Failure()

        /**
         * Some other kind of failure.
         */
        public data class GenericFailure(val error: Throwable) : Failure()
    }
}
