/*
 * Decides where the app should go at startup by running a fixed sequence of checks, covering
 * sign-in, bootstrap, app update, registration, permissions, email, onboarding, payment priming
 * and any current ride. Each check is added as a block to a NavResultDispatcher (aliased
 * Detection) and returns either null or a Detection.Result naming a destination. Some blocks throw
 * instead of returning. The blocks read injected repositories, actions and preferences. The
 * failed-payments block also sets the hasCheckedFailedPaymentsPriming flag, which the injected
 * skip lambda reads back.
 */
package app.navigation2

import api.models.Ride
import api.models.RideState
import app.bootstrap2.SessionManager
import app.bootstrap2.SessionManager.BootstrapResult
import app.destination.Authentication
import app.destination.CreditsBalanceMapper
import app.destination.Destination
import app.destination.MissingEmail
import app.destination.Onboarding
import app.destination.PaymentPrimer
import app.destination.PermissionsPriming
import app.destination.Status
import app.logging.LogLevel
import app.logging.Logger
import app.permission.PermissionGate
import app.permission.StateFactory
import app.permission.invoke
import app.profile.email.RequirementCheck
import appupdate.PlayStoreUpdateCheck
import auth.UserAuthRepository
import kotlinx.coroutines.rx3.await
import payments.FailedPaymentsPrimingGate
import preferences.Preference
import registration.SuspendingActionH
import ride.CurrentRideAction
import userprofile.UserProfileRepository
import util.unwrap
import java.io.IOException
import javax.inject.Inject
import javax.inject.Named
import app.navigation2.NavResultDispatcher as Detection

class StartupChecks(
    private val userAuthRepository: UserAuthRepository,
    private val bootstrapRepository: SessionManager,
    private val userProfileRepository: UserProfileRepository,
    private val getCurrentRideAction: CurrentRideAction,
    private val shouldSuppressLocationPermissionRationaleAction: PermissionGate,
    private val shouldShowRegistrationPermissionsAction: SuspendingActionH,
    private val getLocationPermissionAction: StateFactory,
    private val didShowOnboarding: Preference<Boolean>,
    private val shouldShowFailedPaymentsPrimingAction: FailedPaymentsPrimingGate,
    private val skipFailedPaymentsPrimingAction: () -> Boolean,
    private val userHasMissingEmailAction: RequirementCheck,
    private val checkPlayStoreForUpdateAction: PlayStoreUpdateCheck,
): Feature {

    /**
     * The injected constructor builds the skip lambda from hasCheckedFailedPaymentsPriming. The
     * primary constructor accepts any lambda for skipFailedPaymentsPrimingAction.
     */
    @Inject
    constructor(
        userAuthRepository: UserAuthRepository,
        bootstrapRepository: SessionManager,
        userProfileRepository: UserProfileRepository,
        getCurrentRideAction: CurrentRideAction,
        shouldSuppressLocationPermissionRationaleAction: PermissionGate,
        shouldShowRegistrationPermissionsAction: SuspendingActionH,
        getLocationPermissionAction: StateFactory,
        @Named("didShowOnboarding") didShowOnboarding: Preference<Boolean>,
        shouldShowFailedPaymentsPrimingAction: FailedPaymentsPrimingGate,
        userHasMissingEmailAction: RequirementCheck,
        checkPlayStoreForUpdateAction: PlayStoreUpdateCheck,
    ) : this(
        userAuthRepository,
        bootstrapRepository,
        userProfileRepository,
        getCurrentRideAction,
        shouldSuppressLocationPermissionRationaleAction,
        shouldShowRegistrationPermissionsAction,
        getLocationPermissionAction,
        didShowOnboarding,
        shouldShowFailedPaymentsPrimingAction,
        // Skips the failed payments priming once it has been checked in this process for the user signed in
        { hasCheckedFailedPaymentsPriming },
        userHasMissingEmailAction,
        checkPlayStoreForUpdateAction,
    )

    // region Feature

    // Blocks are evaluated in the order they are added
    override suspend fun checkStartupStatus() = Detection().apply {
        // The order below is the order of evaluation, so sign-in and bootstrap are checked before
        // any profile, permission or ride check.
        addBlock(::userAuthentication)
        addBlock(::bootstrap)
        addBlock(::checkInAppUpdate)
        addBlock(::userRegistration)
        addBlock(::userRegistrationPermissions)
        addBlock(::missingEmail)
        addBlock(::onboarding)
        addBlock(::permissionsPriming)
        addBlock(::failedPaymentPrimer)
        addBlock(::currentRide)
    }.awaitResult()

    // endregion

    // region Blocks

    private suspend fun bootstrap(): Detection.Result? {
        // Only Success lets evaluation continue, by returning null. Every listed failure ends the
        // check by throwing.
        return when (val result = bootstrapRepository.fetchBootstrap()) {
            is BootstrapResult.Failure.Api -> throw Exception()
            // A connectivity failure throws IOException rather than a plain Exception, keeping it
            // apart from the API and generic failures.
            BootstrapResult.Failure.Connectivity -> throw IOException()
            BootstrapResult.Failure.Generic -> throw Exception()
            is BootstrapResult.Failure.Api.Intercepted ->
                if (result.reason == BootstrapResult.Failure.Api.Intercepted.InterceptReason.AppVersionOutdated) {
                    throw RetryableException()
                } else {
                    throw Exception()
                }
            is BootstrapResult.Success -> null
        }
    }

    private suspend fun checkInAppUpdate(): Detection.Result? {
        // This check runs only for its side effect. It always returns null, so it never picks a
        // destination itself.
        checkPlayStoreForUpdateAction.check()
        return null
    }

    /**
     * The permissions step is chosen whenever the suspending action returns true.
     */
    private suspend fun userRegistrationPermissions() =
        if (shouldShowRegistrationPermissionsAction()) {
            Detection.Result(
                destination = Destination.Step(Destination.Step.Kind.PERMISSIONS),
            )
        } else {
            null
        }

    private suspend fun currentRide(): Detection.Result? {
        // With no current ride, this block returns null.
        val ride = getCurrentRideAction() ?: return null
        val rideId = ride.id
        // Only the first offered solution is used. Its id becomes the second argument to
        // CreditsBalanceMapper.
        val creationMode = ride.offeredSolutions.firstOrNull()
        // For example, a READY ride with solutions [s1, s2] goes to CreditsBalanceMapper(rideId,
        // s1.id). A SEARCHING ride with no solutions logs an error and yields null. Any other
        // state outside NOT_STARTED and the searching/ready group goes to Status(rideId, false).
        return when {
            ride.isNotStarted -> null
            ride.isSearchingOrReady && creationMode != null ->
                Detection.Result(CreditsBalanceMapper(rideId, creationMode.id))

            ride.isSearchingOrReady && creationMode == null -> {
                // The log level is checked first, so the message string is built only when ERROR
                // logging is enabled.
                if (Logger.isLoggable(LogLevel.ERROR)) {
                    Logger.error(this, "Ride('$rideId') is in creation mode but offeredSolutions are empty... Backend bug?", null)
                }
                null
            }

            else ->
                Detection.Result(Status(rideId, false))
        }
    }

    // Shown at most once per process and user: the first call marks the priming as checked, until a logout
    private suspend fun failedPaymentPrimer(): Detection.Result? {
        // The skip value is read before the flag is set. The call that sets the flag is therefore
        // still evaluated on its own earlier reading.
        val skipFailedPayments = skipFailedPaymentsPrimingAction()
        hasCheckedFailedPaymentsPriming = true
        // This returns null exactly when skipFailedPayments is true.
        true.takeIf { skipFailedPayments }?.let {
            return null
        }

        return when (shouldShowFailedPaymentsPrimingAction()) {
            true -> Detection.Result(PaymentPrimer)
            else -> null
        }
    }

    /**
     * PASSENGER_ACCEPTED is grouped with SEARCHING and READY, so it also leads to
     * CreditsBalanceMapper rather than Status.
     */
    private val Ride.isSearchingOrReady: Boolean
        get() =
            state == RideState.SEARCHING ||
                state == RideState.READY ||
                state == RideState.PASSENGER_ACCEPTED
    private val Ride.isNotStarted: Boolean get() = state == RideState.NOT_STARTED

    private suspend fun missingEmail(): Detection.Result? {
        // NotApplicable and an Evaluated result with shouldShow false both yield null. Only
        // Evaluated with shouldShow true yields MissingEmail.
        return when (val result = userHasMissingEmailAction.check()) {
            is RequirementCheck.Result.Evaluated -> {
                if (result.shouldShow) {
                    Detection.Result(MissingEmail)
                } else {
                    null
                }
            }

            RequirementCheck.Result.NotApplicable -> {
                null
            }
        }
    }

    private suspend fun userRegistration(): Detection.Result? {
        // This takes only the first emission of the profile stream, or an error if the stream
        // completes empty, and unwraps it.
        val profile = userProfileRepository.profileStream().firstOrError().await().unwrap()
        // A null profile is treated the same as an unregistered one, so both lead to the DETAILS
        // step.
        return if(profile == null || !profile.isRegistered) {
            Detection.Result(Destination.Step(Destination.Step.Kind.DETAILS))
        } else {
            null
        }
    }

    private fun userAuthentication(): Detection.Result? {
        // With no current user, Authentication is returned and flagged as a root workflow.
        return if (userAuthRepository.currentUser() == null) {
            Detection.Result(
                destination = Authentication,
                isRootWorkflow = true,
            )
        } else {
            null
        }
    }

    private fun onboarding(): Detection.Result? {
        // The onboarding preference is only read here. It is not set by this block.
        return if (didShowOnboarding.value) {
            null
        } else {
            Detection.Result(Onboarding)
        }
    }

    private suspend fun permissionsPriming(): Detection.Result? {
        // The location permission state is read as a fresh value each time this block runs.
        val isGranted = getLocationPermissionAction().value
        val suppressForeverDeniedLocationRationale = shouldSuppressLocationPermissionRationaleAction()
        // Priming is shown only when permission is missing and the rationale is not suppressed.
        // For example, not granted and not suppressed gives PermissionsPriming, while not granted
        // but suppressed gives null.
        return if (!isGranted && !suppressForeverDeniedLocationRationale) {
            Detection.Result(PermissionsPriming)
        } else {
            null
        }
    }

    // endregion

}
