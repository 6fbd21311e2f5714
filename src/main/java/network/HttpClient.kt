package network

import api.models.ApiResult
import api.models.ErrorResponse
import auth.accessTokenAuthentication
import httpclient.buildHttpClient
import result.Result2
import transport.HttpRequestExecutor
import kotlin.reflect.typeOf

internal fun createHttpClient(
    accessTokenProvider: AccessTokenProvider,
    iokiHttpClient: Ih.c_2,
    interceptors: Set<Any>
): ApiClient =
    AuthenticatedHttpClient(
        HttpRequestExecutor(
            httpClient = iokiHttpClient,
            accessTokenAuthentication(accessTokenProvider)
        ),
        interceptors
    )

internal fun createHttpClientWithOptions(
    baseUrl: String,
    requestHeaders: RequestHeaders,
    accessTokenProvider: AccessTokenProvider,
    interceptors: Set<Any> = emptySet(),
    timeOffsetProvider: CreditsBalanceMapper = noOp,
    nameByServer: ((String) -> String)? = null,
    useTls: Boolean = true
): ApiClient = createHttpClient(
    accessTokenProvider,
    buildHttpClient(
        baseUrl = baseUrl,
        requestHeaders = requestHeaders,
        timeOffsetProvider = timeOffsetProvider,
        nameByServer = nameByServer,
        useTls = useTls
    ),
    interceptors
)

internal suspend inline fun <T> Yh.c_2.evaluateResponse(
    errorMatchers: Collection<ErrorMatcher>
): Result2<T, ApiResult.ApiError> {
    val errorResponse = X().a(
        oi.a_2(
            ErrorResponse::class,
            try {
                // A failure to build the type is tolerated, and null type information is passed
                // instead.
                typeOf<ErrorResponse>()
            } catch (exception: Throwable) {
                null
            }
        )
    ) as ErrorResponse?
    val httpStatusCode = e().h0()
    // Errors in a 502 body are discarded, so matchers see an empty list for that status.
    val errors = errorResponse?.takeIf { httpStatusCode != 502 }?.errors.orEmpty()
    // The first matching matcher wins, so the order of errorMatchers matters. With no match, a
    // GenericError is produced.
    val transformedError = errorMatchers.firstNotNullOfOrNull {
        if (it.matches(errors, httpStatusCode)) {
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

    // Always a Failure, even for a successful status, so only call this for responses already
    // known to have failed.
    return Result2.Failure(transformedError)
}
