package app.bootstrap2

import app.api.ApiResult
import app.api.ApiService
import app.api.firstErrorCode
import app.api.logFailure
import app.api.mapAll
import app.logging.logError
import app.logging.logWarn
import app.api2.RideErrorCode
import app.api2.logError as logApiError
import app.results.mapResult
import app.api2.toErrorPayload
import auth.UserAuthRepository
import auth.authenticated
import com.dormeria.lib.api.v1.models.ApiBootstrapResponse
import coroutines.await
import errors.RequestError
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import api.models.PaymentMethodContainer
import network.BootstrapService
import retry.retryDelaysInSeconds

/**
 * Number of attempts inside the retry loop. One more request follows, so at most 6 requests with 5
 * delays between them.
 */
private const val RETRY_COUNT = 5

class BootstrapManager(
    private val iokiService: ApiService,
    private val bootstrapService: BootstrapService,
    private val bootstrapCache: AtomicReference<ApiBootstrapResponse?> = AtomicReference(),
    private val bootstrapCacheV2: AtomicReference<PaymentMethodContainer?> = AtomicReference(),
    logoutListener: LogoutListener,
    private val userAuthRepository: UserAuthRepository,
    private val singleFlightCoroutineScope: CoroutineScope,
) : SessionManager {

    init {
        logoutListener.setAction {
            clearCaches()
        }
    }

    private val bootstrapFlight = SingleFlight<SessionManager.BootstrapResult>(
        singleFlightCoroutineScope,
    )

    private val bootstrapFlightV2 = SingleFlight<app.api2.Result<PaymentMethodContainer>>(
        singleFlightCoroutineScope,
    )

    // Drops cached responses and cancels running requests on logout.
    private fun clearCaches() {
        // Caches are emptied before the flights are cancelled, so a new call cannot read a
        // response left from before logout.
        bootstrapCache.set(null)
        bootstrapCacheV2.set(null)
        // Cancels any request still running in this scope, so it cannot write the cache after
        // logout.
        singleFlightCoroutineScope.coroutineContext.cancelChildren()
        // Drops the stored job so the next call starts a new request instead of joining the
        // cancelled one.
        bootstrapFlight.clearJob()
        bootstrapFlightV2.clearJob()
    }

    private fun cachedBootstrap(): SessionManager.BootstrapResult.Success? =
        bootstrapCache.get()?.let { SessionManager.BootstrapResult.Success(it) }

    private fun cachedBootstrapV2(): app.api2.Result.Success<PaymentMethodContainer>? =
        bootstrapCacheV2.get()?.let { app.api2.Result.Success(it) }

    // Retries with delays taken from the delay sequence, then makes one last attempt.
    private suspend fun retryBootstrapV1(): SessionManager.BootstrapResult {
        // No request is sent until the user is authenticated.
        userAuthRepository.authenticated().await()

        val retryDelays = retryDelaysInSeconds().iterator()
        repeat(RETRY_COUNT) {
            val result = iokiService.fetchAccountStatus()
                .mapV1Result()
            if (result is SessionManager.BootstrapResult.Success) {
                // Caches every success so later calls return it without a request.
                bootstrapCache.set(result.bootstrap)
            }

            if (result is SessionManager.BootstrapResult.Failure) {
                // A 401 Unauthorized stops retrying and is returned at once, with no delay.
                if (result == SessionManager.BootstrapResult.Failure.ApiFailure.HttpStatus(
                        401,
                        SessionManager.BootstrapResult.Failure.ApiFailure.HttpStatus.Kind.Unauthorized,
                    )
                ) {
                    return result
                }

                // The delay sequence must yield at least RETRY_COUNT values, or next() throws
                // here.
                delay(retryDelays.next().seconds)
            } else if (result is SessionManager.BootstrapResult.Success) {
                return result
            }
        }

        // Final attempt after all delays. Its failure is returned as is and a success is still
        // cached.
        return iokiService.fetchAccountStatus()
            .mapV1Result()
            .also { if (it is SessionManager.BootstrapResult.Success) bootstrapCache.set(it.bootstrap) }
    }

    private suspend fun retryBootstrapV2(): app.api2.Result<PaymentMethodContainer> {
        userAuthRepository.authenticated().await()

        val retryDelays = retryDelaysInSeconds().iterator()
        repeat(RETRY_COUNT) {
            val result = bootstrapService.fetchBootstrapV2()
                .mapV2Result()
            if (result is app.api2.Result.Success) {
                bootstrapCacheV2.set(result.data)
            }

            if (result is app.api2.Result.Failure) {
                // Unauthorized ends the retries, since waiting will not change the outcome.
                if (result.error == UnauthorizedError) {
                    return result
                } else {
                    delay(retryDelays.next().seconds)
                }
            } else if (result is app.api2.Result.Success) {
                return result
            }
        }

        // Same final attempt as in the V1 path, with no delay after it.
        return bootstrapService.fetchBootstrapV2()
            .mapV2Result()
            .also { if (it is app.api2.Result.Success) bootstrapCacheV2.set(it.data) }
    }

    private fun ApiResult.mapV1Result(): SessionManager.BootstrapResult = this.mapAll(
        onSuccess = { mapSuccess(it) },
        onLoadFailed = { onV1LoadFailed(this, it) },
        onConnectivityFailure = { onV1ConnectivityFailure(this, it) },
        onGenericFailure = { onV1GenericFailure(this, it) },
        onHttpFailure = { onV1HttpFailure(this, it) },
    )

    /**
     * A success is passed through unchanged, while each failure kind is logged and replaced by a
     * FetchError.
     */
    private fun app.api2.Result<PaymentMethodContainer>.mapV2Result(): app.api2.Result<PaymentMethodContainer> = this.mapResult(
        onSuccess = { identity(it) },
        onLoadFailed = { onV2LoadFailed(this, it) },
        onConnectivityFailure = { onV2ConnectivityFailure(this, it) },
        onGenericFailure = { onV2GenericFailure(this, it) },
        onHttpFailure = { onV2HttpFailure(this, it) },
    )

    override suspend fun refreshSession(): app.api2.Result<PaymentMethodContainer> {
        // Fast path that skips the single-flight when a response is already cached.
        cachedBootstrapV2()?.let { return it }
        return bootstrapFlightV2.runExclusive {
            // Checks the cache again because a flight that ran while this caller waited may
            // already have filled it.
            cachedBootstrapV2() ?: retryBootstrapV2()
        }
    }

    override suspend fun fetchBootstrap(): SessionManager.BootstrapResult {
        cachedBootstrap()?.let { return it }
        return bootstrapFlight.runExclusive {
            cachedBootstrap() ?: retryBootstrapV1()
        }
    }
}

private fun identity(it: PaymentMethodContainer): PaymentMethodContainer = it
private fun mapSuccess(it: ApiBootstrapResponse): SessionManager.BootstrapResult = SessionManager.BootstrapResult.Success(it)
private fun onV1ConnectivityFailure(result: ApiResult, it: ApiResult.Failure.ConnectivityFailure): SessionManager.BootstrapResult = result.logWarn(
    it.error,
).let {
    SessionManager.BootstrapResult.Failure.ConnectivityFailure
}
private fun onV2ConnectivityFailure(result: app.api2.Result<PaymentMethodContainer>, it: RequestError.ConnectivityFailure): SessionManager.FetchError = result.logWarn(
    it.error,
).let {
    SessionManager.FetchError.ConnectivityError
}
private fun onV1GenericFailure(result: ApiResult, it: ApiResult.Failure.GenericFailure): SessionManager.BootstrapResult = result.logError(
    it.error,
).let {
    SessionManager.BootstrapResult.Failure.GenericFailure
}
private fun onV1HttpFailure(result: ApiResult, it: ApiResult.Failure.HttpError.InterceptedHttpError): SessionManager.BootstrapResult {
    result.logFailure(it) { "loading bootstrap failed" }
    return SessionManager.BootstrapResult.Failure.ApiFailure.HttpStatus(
        it.httpStatusCode,
        when {
            // An outdated app version takes precedence over a 401 status code.
            it.kind == ApiResult.Failure.HttpError.InterceptedHttpError.InterceptedErrorKind.AppVersionOutdated ->
                SessionManager.BootstrapResult.Failure.ApiFailure.HttpStatus.Kind.AppVersionOutdated
            it.httpStatusCode == 401 ->
                SessionManager.BootstrapResult.Failure.ApiFailure.HttpStatus.Kind.Unauthorized
            else -> SessionManager.BootstrapResult.Failure.ApiFailure.HttpStatus.Kind.Other
        },
    )
}

private fun onV2GenericFailure(result: app.api2.Result<PaymentMethodContainer>, it: RequestError.GenericFailure): SessionManager.FetchError = result.logError(
    it.error,
).let {
    SessionManager.FetchError.GenericError
}

private fun onV2HttpFailure(result: app.api2.Result<PaymentMethodContainer>, it: RequestError.ApiError.HttpError): SessionManager.FetchError {
    result.logApiError(it) { "loading bootstrap failed" }
    return when {
        // Counts as outdated only when the VERSION_OUTDATED code comes with status 406. Either one
        // alone falls through.
        it.errors.any { errorResponse -> errorResponse.code == RideErrorCode.VERSION_OUTDATED.value } && it.httpStatusCode == 406 ->
            AppVersionOutdatedError

        it.httpStatusCode == 401 -> UnauthorizedError

        else -> OtherHttpError
    }
}

private fun onV2LoadFailed(result: app.api2.Result<PaymentMethodContainer>, it: RequestError.ApiError): SessionManager.FetchError {
    result.logApiError(it) { "loading bootstrap failed" }
    return SessionManager.FetchError.ApiError(it.toErrorPayload())
}

private fun onV1LoadFailed(result: ApiResult, it: ApiResult.Failure.HttpError): SessionManager.BootstrapResult {
    result.logFailure(it) { "loading bootstrap failed" }
    // Only the first error code of the response is kept.
    return SessionManager.BootstrapResult.Failure.ApiFailure(it.firstErrorCode)
}
