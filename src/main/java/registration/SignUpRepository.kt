package registration

import api.models.UserProfile
import app.api2.Retry
import app.api2.logError
import app.api2.mapAll
import app.api2.toErrorPayload
import app.logging.logError
import app.logging.logWarn
import app.resources2.ResourceIds
import network.UserService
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
     * action and the handlers to Retry.retryWithBackoff with retriesNumber = 1.
     */
    override suspend fun submitDetails(
        details: RegistrationDetails,
    ) = toOverview(details).let { userOverview ->
        Retry.retryWithBackoff(
            firstAction = { userOverview.success() },
            secondAction = {
                when (val userResult = fetchUser()) {
                    is Failure -> userResult
                    is Success -> Success(userOverview.copy(age = userResult.data))
                }
            },
            onSuccess = { fetchResult ->
                when (fetchResult) {
                    is Failure -> when (fetchResult.error) {
                        // Reached only when fetchUser hit an unknown failure.
                        InterceptionState.Intercepted -> SubmitIntercepted.failure()
                        // HTTP, connectivity and conflict failures while fetching all show the
                        // generic error.
                        InterceptionState.NotIntercepted ->
                            SubmitFailure(UiText.fromResource(ResourceIds.genericError)).failure()
                    }
                    is Success -> submitSignUp(fetchResult.data)
                }
            },
            onFailure = {
                SubmitFailure(UiText.fromResource(ResourceIds.genericError)).failure()
            },
            retriesNumber = 1
        )
    }

    /**
     * Failures are logged here and turned into an InterceptionState. Only an unknown failure
     * counts as Intercepted.
     */
    private suspend fun fetchUser() = userService.fetchUser().mapAll(
        onSuccess = { it.statusCode },
        onHttpError = { apiError ->
            logError(apiError) { "error on fetching user" }

            InterceptionState.NotIntercepted
        },
        onConnectivityFailure = { networkFailure ->
            logWarn(networkFailure.cause)

            InterceptionState.NotIntercepted
        },
        onConflict = { conflict ->
            logError(conflict.cause)

            InterceptionState.NotIntercepted
        },
        onUnknownFailure = { unknownFailure ->
            logError(unknownFailure) { "error on fetching user" }

            InterceptionState.Intercepted
        },
    )

    /**
     * Success maps to Unit. An unknown failure becomes SubmitIntercepted, and a connectivity
     * failure gets the connection error text.
     */
    private suspend fun submitSignUp(userOverview: UserProfile) = userService.signUp(userOverview)
        .mapAll(
            onSuccess = { // Ignore, all good
            },
            onHttpError = { apiError ->
                // HTTP 409 Conflict
                if (apiError.statusCode == 409) {
                    // A 409 leaves the mapping by throwing instead of returning a SubmitFailure.
                    throw Retry.ConflictException
                }

                val errorPayload = apiError.toErrorPayload()

                val uiText = errorPayload ?: UiText.fromResource(ResourceIds.genericError)

                logError(apiError) { "error on signing up" }

                SubmitFailure(uiText)
            },
            onConnectivityFailure = { networkFailure ->
                logWarn(networkFailure.cause)

                SubmitFailure(UiText.fromResource(ResourceIds.connectionError))
            },
            onConflict = { conflict ->
                logError(conflict.cause)

                SubmitFailure(UiText.fromResource(ResourceIds.genericError))
            },
            onUnknownFailure = { unknownFailure ->
                logError(unknownFailure) { "error on signing up" }

                SubmitIntercepted
            },
        )
}
