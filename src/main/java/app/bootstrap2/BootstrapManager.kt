/*
 * Loads the bootstrap response through two parallel paths, an older one that yields a
 * SessionManager.BootstrapResult and a newer one that yields a Result2 with a FetchError. Each
 * path first returns a cached response if there is one. Otherwise it runs a retry loop inside its
 * own SingleFlight, and that loop stores every successful response in the path's AtomicReference
 * cache. The top-level mapping functions turn each ServiceResult outcome into a logged, typed
 * failure. A logout listener empties both caches and cancels the requests running in the shared
 * scope.
 */
package app.bootstrap2

import app.api.ErrorCode
import app.api2.foldResult
import app.api2.mapAll
import app.logging.logError
import app.logging.logWarn
import app.api2.logError as logApiError
import app.api2.toErrorPayload
import auth.UserAuthRepository
import auth.authenticated
import com.dormeria.lib.api.v1.models.ApiBootstrapResponse
import kotlinx.coroutines.rx3.await
import network.ApiClient
import network.ServiceResult
import response.ApiResult as RequestError
import result.Result2
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import com.dormeria.lib.api.v1.models.ApiBootstrapResponse as PaymentMethodContainer
import network.AppSettings as BootstrapService
import retry.retryDelaysInSeconds

/**
 * Number of attempts inside each retry loop; a final attempt follows, so a path sends at most six
 * requests.
 */
private const val RETRY_COUNT = 5

/**
 * The V1 and V2 paths each keep their own cache and flight, and nothing is shared between them
 * except the coroutine scope and the auth repository.
 */
class BootstrapManager(
    private val iokiService: ApiClient,
    private val bootstrapService: BootstrapService,
    private val bootstrapCache: AtomicReference<ApiBootstrapResponse?> = AtomicReference(),
    private val bootstrapCacheV2: AtomicReference<PaymentMethodContainer?> = AtomicReference(),
    logoutListener: LogoutListener,
    private val userAuthRepository: UserAuthRepository,
    private val singleFlightCoroutineScope: CoroutineScope,
) : SessionManager {

    init {
        // Registers the cache reset with the logout listener, so a later session cannot read a
        // response fetched for the previous user.
        logoutListener.setAction {
            clearCaches()
        }
    }

    private val bootstrapFlight = SingleFlight(
        singleFlightCoroutineScope,
    )

    private val bootstrapFlightV2 = SingleFlight(
        singleFlightCoroutineScope,
    )

    // Drops cached responses and cancels running requests on logout.
    private fun clearCaches() {
        bootstrapCache.set(null)
        bootstrapCacheV2.set(null)
        singleFlightCoroutineScope.coroutineContext.cancelChildren()
        // Empties the caches again in case a request wrote them before it was cancelled.
        bootstrapCache.set(null)
        bootstrapCacheV2.set(null)
        bootstrapFlight.clearJob()
        bootstrapFlightV2.clearJob()
    }

    /**
     * A null cache yields null, which tells the callers to fetch.
     */
    private fun cachedBootstrap(): SessionManager.BootstrapResult.Success? =
        bootstrapCache.get()?.let { SessionManager.BootstrapResult.Success(it) }

    private fun cachedBootstrapV2(): Result2.Success<PaymentMethodContainer>? =
        bootstrapCacheV2.get()?.let { Result2.Success(it) }

    // Retries with delays taken from the delay sequence, then makes one last attempt.
    private suspend fun retryBootstrapV1(): SessionManager.BootstrapResult {
        // Suspends until the user is authenticated, so no bootstrap request is sent anonymously.
        userAuthRepository.authenticated().await()

        // Each failed attempt except an unauthorized one takes the next delay from this iterator,
        // so the waits grow as the sequence defines.
        val retryDelays = retryDelaysInSeconds().iterator()
        repeat(RETRY_COUNT) {
            val result = iokiService.fetchBootstrap()
                .mapV1Result()
            if (result is SessionManager.BootstrapResult.Success) {
                bootstrapCache.set(result.bootstrap)
            }

            if (result is SessionManager.BootstrapResult.Failure) {
                // A 401 is returned at once without retrying; onV1HttpFailure builds exactly
                // Intercepted(401, Unauthorized) for that status.
                if (result == SessionManager.BootstrapResult.Failure.Api.Intercepted(
                        401,
                        SessionManager.BootstrapResult.Failure.Api.Intercepted.InterceptReason.Unauthorized,
                    )
                ) {
                    return result
                }

                delay(retryDelays.next().seconds)
            } else if (result is SessionManager.BootstrapResult.Success) {
                return result
            }
        }

        // Reached only after five failed attempts; its result is returned whatever it is, and it
        // is cached if successful.
        return iokiService.fetchBootstrap()
            .mapV1Result()
            .also { if (it is SessionManager.BootstrapResult.Success) bootstrapCache.set(it.bootstrap) }
    }

    private suspend fun retryBootstrapV2(): Result2<PaymentMethodContainer, SessionManager.FetchError> {
        userAuthRepository.authenticated().await()

        val retryDelays = retryDelaysInSeconds().iterator()
        repeat(RETRY_COUNT) {
            val result = bootstrapService.fetchBootstrap()
                .mapV2Result()
            if (result is Result2.Success) {
                bootstrapCacheV2.set(result.data)
            }

            if (result is Result2.Failure) {
                // UnauthorizedError comes from onV2HttpFailure for a 401 status and ends the loop,
                // because retrying cannot change the outcome.
                if (result.error == UnauthorizedError) {
                    return result
                } else {
                    delay(retryDelays.next().seconds)
                }
            } else if (result is Result2.Success) {
                return result
            }
        }

        return bootstrapService.fetchBootstrap()
            .mapV2Result()
            .also { if (it is Result2.Success) bootstrapCacheV2.set(it.data) }
    }

    /**
     * Sends each ServiceResult case to its own handler; only onSuccess produces a success, and
     * every other case logs and returns a Failure.
     */
    private fun ServiceResult<ApiBootstrapResponse>.mapV1Result(): SessionManager.BootstrapResult = this.foldResult(
        onSuccess = { mapSuccess(it) },
        onApiError = { onV1LoadFailed(this, it) },
        onConnectivityError = { onV1ConnectivityFailure(this, it) },
        onGenericError = { onV1GenericFailure(this, it) },
        onIntercepted = { onV1HttpFailure(this, it) },
    )

    /**
     * Same mapping as the V1 one, but failures become FetchError values that mapAll wraps in
     * Result2.
     */
    private fun ServiceResult<PaymentMethodContainer>.mapV2Result(): Result2<PaymentMethodContainer, SessionManager.FetchError> = this.mapAll(
        onSuccess = { identity(it) },
        onApiError = { onV2LoadFailed(this, it) },
        onConnectivityError = { onV2ConnectivityFailure(this, it) },
        onGenericError = { onV2GenericFailure(this, it) },
        onIntercepted = { onV2HttpFailure(this, it) },
    )

    override suspend fun refreshSession(): Result2<PaymentMethodContainer, SessionManager.FetchError> {
        // Fast path: a cached response is returned without entering the flight.
        cachedBootstrapV2()?.let { return it }
        return bootstrapFlightV2.runExclusive {
            // The cache is checked again inside the exclusive block, so a response stored by a run
            // that finished in the meantime is returned without a new request.
            cachedBootstrapV2() ?: retryBootstrapV2()
        }
    }

    override suspend fun fetchBootstrap(): SessionManager.BootstrapResult {
        cachedBootstrap()?.let { return it }
        // Same two-step cache check as refreshSession, using the V1 cache and flight.
        return bootstrapFlight.runExclusive {
            cachedBootstrap() ?: retryBootstrapV1()
        }
    }
}

/**
 * Passes the V2 response through unchanged, so the success value is the raw container.
 */
private fun identity(it: PaymentMethodContainer): PaymentMethodContainer = it
private fun mapSuccess(it: ApiBootstrapResponse): SessionManager.BootstrapResult = SessionManager.BootstrapResult.Success(it)
/**
 * Logs the throwable as a warning, then discards the log call's result and returns the fixed
 * Connectivity failure.
 */
private fun onV1ConnectivityFailure(result: ServiceResult<ApiBootstrapResponse>, it: RequestError.ConnectivityFailure): SessionManager.BootstrapResult = result.logWarn(
    it.throwable,
).let {
    SessionManager.BootstrapResult.Failure.Connectivity
}
private fun onV2ConnectivityFailure(result: ServiceResult<PaymentMethodContainer>, it: RequestError.ConnectivityFailure): SessionManager.FetchError = result.logWarn(
    it.throwable,
).let {
    SessionManager.FetchError.Connectivity
}
/**
 * Generic failures are logged as errors rather than warnings, unlike connectivity failures.
 */
private fun onV1GenericFailure(result: ServiceResult<ApiBootstrapResponse>, it: RequestError.Completed): SessionManager.BootstrapResult = result.logError(
    it.throwable,
).let {
    SessionManager.BootstrapResult.Failure.Generic
}
/**
 * The reason is chosen from the status: 406 with a VERSION_OUTDATED error gives
 * AppVersionOutdated, 406 without that code gives Other, 401 gives Unauthorized, and for example
 * 500 gives Other; the status code itself is kept in the result.
 */
private fun onV1HttpFailure(result: ServiceResult<ApiBootstrapResponse>, it: RequestError.ApiError.ApiErrorEmptyCase): SessionManager.BootstrapResult {
    result.logApiError(it) { "loading bootstrap failed" }
    return SessionManager.BootstrapResult.Failure.Api.Intercepted(
        it.httpStatusCode,
        when {
            it.httpStatusCode == 406 && it.errors.any { error -> error.code == ErrorCode.VERSION_OUTDATED.code } ->
                SessionManager.BootstrapResult.Failure.Api.Intercepted.InterceptReason.AppVersionOutdated
            it.httpStatusCode == 401 ->
                SessionManager.BootstrapResult.Failure.Api.Intercepted.InterceptReason.Unauthorized
            else -> SessionManager.BootstrapResult.Failure.Api.Intercepted.InterceptReason.Other
        },
    )
}

/**
 * Mirrors onV1GenericFailure for the V2 path.
 */
private fun onV2GenericFailure(result: ServiceResult<PaymentMethodContainer>, it: RequestError.Completed): SessionManager.FetchError = result.logError(
    it.throwable,
).let {
    SessionManager.FetchError.Generic
}

private fun onV2HttpFailure(result: ServiceResult<PaymentMethodContainer>, it: RequestError.ApiError.ApiErrorEmptyCase): SessionManager.FetchError {
    result.logApiError(it) { "loading bootstrap failed" }
    // Same decision as onV1HttpFailure but returns shared error values; both conditions must hold
    // for AppVersionOutdatedError, so a 406 lacking the code falls through to OtherHttpError.
    return when {
        it.errors.any { errorResponse -> errorResponse.code == ErrorCode.VERSION_OUTDATED.code } && it.httpStatusCode == 406 ->
            AppVersionOutdatedError

        it.httpStatusCode == 401 -> UnauthorizedError

        else -> OtherHttpError
    }
}

/**
 * API errors keep their details by converting them into an error payload inside FetchError.Api.
 */
private fun onV2LoadFailed(result: ServiceResult<PaymentMethodContainer>, it: RequestError.ApiError): SessionManager.FetchError {
    result.logApiError(it) { "loading bootstrap failed" }
    return SessionManager.FetchError.Api(it.toErrorPayload())
}

/**
 * V1 counterpart of onV2LoadFailed, wrapping the same payload in BootstrapResult.Failure.Api.
 */
private fun onV1LoadFailed(result: ServiceResult<ApiBootstrapResponse>, it: RequestError.ApiError): SessionManager.BootstrapResult {
    result.logApiError(it) { "loading bootstrap failed" }
    return SessionManager.BootstrapResult.Failure.Api(it.toErrorPayload())
}
