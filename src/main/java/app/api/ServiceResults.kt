package app.api

import network.ServiceResult
import response.ApiResult as ServiceFailure
import result.Result2

/**
 * The outcome of a call on the app's client (network services) as an [ApiResult], for use cases that
 * dispatch on [ApiResult]. Intercepted errors stay intercepted; the response carries no meta.
 */
fun <T : Any> ServiceResult<T>.toApiResult(): ApiResult<T> = when (this) {
    is Result2.Success -> ApiResult.Success(data.body, null)
    is Result2.Failure -> when (val failure = error) {
        is ServiceFailure.ApiError.GenericError -> ApiResult.Failure.HttpError.GenericHttpError(failure.errors, failure.httpStatusCode)
        is ServiceFailure.ApiError.ApiErrorEmptyCase -> ApiResult.Failure.HttpError.InterceptedHttpError(failure.errors, failure.httpStatusCode)
        is ServiceFailure.ConnectivityFailure -> ApiResult.Failure.ConnectivityFailure(failure.throwable)
        is ServiceFailure.Completed -> ApiResult.Failure.GenericFailure(failure.throwable)
    }
}
