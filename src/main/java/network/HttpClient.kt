/*
 * Builds authenticated API clients and turns failed OkHttp responses into typed API errors.
 * createHttpClientWithOptions assembles a Retrofit instance through buildHttpClient and passes it
 * to createHttpClient. createHttpClient wraps that instance in an executor with access-token
 * authentication, then in AuthenticatedHttpClient together with the given interceptors.
 * evaluateResponse stands apart: it reads an error body and picks an error case through the
 * caller's matchers.
 */
package network

import com.dormeria.lib.api.v1.models.ApiErrorBody as ErrorResponse
import com.squareup.moshi.Moshi
import response.ApiResult
import httpclient.buildHttpClient
import result.Result2
import transport.HttpRequestExecutor

internal fun createHttpClient(
    accessTokenProvider: AccessTokenProvider,
    iokiHttpClient: retrofit2.Retrofit,
    interceptors: Set<Any>
): ApiClient =
    AuthenticatedHttpClient(
        HttpRequestExecutor(
            httpClient = iokiHttpClient,
            accessTokenAuthentication(accessTokenProvider)
        ),
        interceptors
    )

/**
 * By default the time offset uses the shared no-op, TLS stays on and no OkHttp options are added.
 */
internal fun createHttpClientWithOptions(
    baseUrl: String,
    requestHeaders: RequestHeaders,
    accessTokenProvider: AccessTokenProvider,
    interceptors: Set<Any> = emptySet(),
    timeOffsetProvider: CreditsBalanceMapper = noOp,
    nameByServer: ((String) -> String)? = null,
    useTls: Boolean = true,
    options: okhttp3.OkHttpClient.Builder.() -> Unit = {}
): ApiClient = createHttpClient(
    accessTokenProvider,
    buildHttpClient(
        baseUrl = baseUrl,
        requestHeaders = requestHeaders,
        timeOffsetProvider = timeOffsetProvider,
        nameByServer = nameByServer,
        useTls = useTls,
        options = options
    ),
    interceptors
)

/**
 * Always returns Failure. The body is consumed here with string(), so it cannot be read again
 * afterwards.
 */
internal fun <T> okhttp3.Response.evaluateResponse(
    errorMatchers: Collection<ErrorMatcher>
): Result2<T, ApiResult.ApiError> {
    val errorResponse = try {
        // A body that is not an error body is tolerated, and no errors are passed on instead.
        Moshi.Builder().build().adapter(ErrorResponse::class.java).fromJson(body?.string().orEmpty())
    } catch (exception: Exception) {
        null
    }
    val httpStatusCode = code
    // On a 502 any parsed errors are dropped, so the matchers see an empty list.
    val errors = errorResponse?.takeIf { httpStatusCode != 502 }?.apiErrors.orEmpty()
    // Matchers are tried in iteration order, and the first whose handle returns true yields
    // ApiErrorEmptyCase; if none does, GenericError is used, so a 404 that no matcher accepts
    // becomes GenericError with code 404.
    val transformedError = errorMatchers.firstNotNullOfOrNull {
        if (it.handle(errors, httpStatusCode)) {
            ApiResult.ApiError.ApiErrorEmptyCase(
                errors = errors,
                httpStatusCode = httpStatusCode
            )
        } else {
            null
        }
    } ?: ApiResult.ApiError.GenericError(
        errors = errors,
        httpStatusCode = httpStatusCode
    )

    return Result2.Failure(transformedError)
}
