/*
 * Classifies request failures: thrown exceptions are tested against a fixed set of socket and DNS
 * exception types, and failed HTTP responses become HttpError values, intercepted when any
 * interceptor accepts the parsed errors and status.
 */
package app.api

import app.errors.ErrorsParser
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.channels.ClosedChannelException

public fun isConnectivityError(e: Throwable): Boolean {
    return e.isConnectivityException()
}

/**
 * Checks only the exception's own type, so a connectivity exception wrapped as another throwable's
 * cause is not recognised.
 */
private fun Throwable.isConnectivityException(): Boolean {
    return this is SocketException ||
        this is SocketTimeoutException ||
        this is UnknownHostException ||
        this is ClosedChannelException ||
        this is ConnectException
}

fun parseHttpError(
    failedResponse: Response<*>,
    errorsParser: ErrorsParser,
    interceptors: Collection<ItemValidator>,
): ApiResult.Failure.HttpError {
    val httpStatusCode = failedResponse.code()
    // A 502 carries no parseable error body
    val errors = if (httpStatusCode != 502) {
        errorsParser.parse(failedResponse.errorBody())
    } else {
        emptyList()
    }
    // Interceptors are asked in iteration order and the first that accepts wins; with none
    // accepting, or an empty collection, the result is generic.
    interceptors.forEach {
        if (it.isValid(errors, httpStatusCode)) {
            return ApiResult.Failure.HttpError.InterceptedHttpError(
                errors = errors,
                httpStatusCode = httpStatusCode,
            )
        }
    }
    return ApiResult.Failure.HttpError.GenericHttpError(
        errors = errors,
        httpStatusCode = httpStatusCode,
    )
}
