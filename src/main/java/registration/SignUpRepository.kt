/*
 * Registers a user by sending a sign-up request built from the registration details, with a retry
 * path that fetches the user's version again and copies it into the request.
 * Retry.retryWithBackoff drives the sequence: the initial or retry lambda produces the request,
 * transform sends it through submitSignUp, and onFailure supplies the fallback error. fetchUser
 * and submitSignUp translate each UserService outcome into values the transform understands, so
 * failures reach the caller as a SubmitFailure with display text or as SubmitIntercepted.
 */
package registration

import com.dormeria.lib.api.v1.models.ApiSignUpRequest
import app.api2.Retry
import app.api2.logError
import app.api2.mapAll
import app.api2.toErrorPayload
import app.logging.logError
import app.logging.logWarn
import app.resources2.ResourceIds
import network.UserService
import registration.OverviewMapper.toOverview
import registration.RegistrationSubmitter.SubmitResult.SubmitFailure
import registration.RegistrationSubmitter.SubmitResult.SubmitIntercepted
import result.Result2.Failure
import result.Result2.Success
import result.failure
import result.success
import text.UiText

internal class SignUpRepository(private val userService: UserService) : RegistrationSubmitter {

    /**
     * Builds the overview from the details, then passes a first action, a fetch-based second
     * action and the handlers to Retry.retryWithBackoff with maxRetries = 1.
     */
    override suspend fun submitDetails(
        details: RegistrationSubmitter.Details,
    ) = toOverview(details).let { userOverview ->
        Retry.retryWithBackoff(
            initial = { userOverview.success() },
            retry = {
                when (val userResult = fetchUser()) {
                    is Failure -> userResult
                    is Success -> Success(userOverview.copy(version = userResult.data))
                }
            },
            transform = { fetchResult ->
                when (fetchResult) {
                    is Failure -> when (fetchResult.error) {
                        is InterceptionState.Intercepted -> SubmitIntercepted.failure()
                        else ->
                            SubmitFailure(UiText.fromResource(ResourceIds.genericError)).failure()
                    }
                    is Success -> submitSignUp(fetchResult.data)
                }
            },
            onFailure = {
                SubmitFailure(UiText.fromResource(ResourceIds.genericError)).failure()
            },
            maxRetries = 1
        )
    }

    /**
     * On success this yields the fetched user's version. Among the error branches, only
     * onGenericError yields InterceptionState.Intercepted, which the transform in submitDetails
     * turns into SubmitIntercepted. API, connectivity and intercepted responses all yield
     * NotIntercepted, so they end as the generic error text.
     */
    private suspend fun fetchUser() = userService.fetchUser().mapAll(
        onSuccess = { it.version },
        onApiError = { apiError ->
            logError(apiError) { "error on fetching user" }

            InterceptionState.NotIntercepted.INSTANCE
        },
        onConnectivityError = { networkFailure ->
            logWarn(networkFailure.cause)

            InterceptionState.NotIntercepted.INSTANCE
        },
        onIntercepted = { conflict ->
            logError(conflict) { conflict.statusCode }

            InterceptionState.NotIntercepted.INSTANCE
        },
        onGenericError = { unknownFailure ->
            logError(unknownFailure.throwable) { "error on fetching user" }

            InterceptionState.Intercepted.INSTANCE
        },
    )

    /**
     * Most API errors show the server's error payload when toErrorPayload yields one, and the
     * generic error text otherwise. Connectivity failures get their own connection-error text, and
     * an unknown failure becomes SubmitIntercepted.
     */
    private suspend fun submitSignUp(userOverview: ApiSignUpRequest) = userService.signUp(userOverview)
        .mapAll(
            onSuccess = { // Ignore, all good
            },
            onApiError = { apiError ->
                // HTTP 409 Conflict
                if (apiError.statusCode == 409) {
                    // A 409 throws Retry.ConflictException instead of returning a SubmitFailure,
                    // so this case escapes mapAll and is left to Retry.retryWithBackoff, whose
                    // retry lambda fetches the version again.
                    throw Retry.ConflictException
                }

                val errorPayload = apiError.toErrorPayload()

                val uiText = errorPayload ?: UiText.fromResource(ResourceIds.genericError)

                logError(apiError) { "error on signing up" }

                SubmitFailure(uiText)
            },
            onConnectivityError = { networkFailure ->
                logWarn(networkFailure.cause)

                SubmitFailure(UiText.fromResource(ResourceIds.connectionError))
            },
            onIntercepted = { conflict ->
                logError(conflict) { conflict.statusCode }

                SubmitFailure(UiText.fromResource(ResourceIds.genericError))
            },
            onGenericError = { unknownFailure ->
                logError(unknownFailure.throwable) { "error on signing up" }

                SubmitIntercepted
            },
        )
}
