package app.navigation2

import android.content.Context
import app.api2.ServiceContainer
import app.bootstrap2.SessionProvider
import app.permission.LocationPermissionState
import app.permission.RationaleSuppressionCheck
import app.permission.RationaleSuppressionKey
import app.profile.email.EmailRequirementChecker
import appupdate.PlayStoreUpdateCheck
import auth.UserAuthComponent
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import payments.FailedPaymentsPrimingGate
import preferences.SharedPreferencesProvider
import preferences.booleanPreference
import registration.ConsentStatusChecker
import ride.CurrentRideAction
import ride.RideLoader
import userprofile.UserProfileRepository

class StartupModule {

    /**
     * The start checks over what the application set up: sign-in, session (bootstrap), API services
     * and common preferences. The app has no source yet for the current ride or for failed
     * payments, so the caller hands in [rideLoader] and [failedPaymentsPrimingGate].
     */
    fun provideStartupChecks(
        context: Context,
        rideLoader: RideLoader,
        failedPaymentsPrimingGate: FailedPaymentsPrimingGate,
    ): StartupChecks {
        val sessionManager = SessionProvider.instance.getSessionManager()
        val userProfiles = UserProfileRepository(ServiceContainer.get().userService)
        val preferences = SharedPreferencesProvider.instance.getSharedPreferences()
        return StartupChecks(
            UserAuthComponent.instance.userAuthRepository,
            sessionManager,
            userProfiles,
            CurrentRideAction(rideLoader),
            RationaleSuppressionCheck(preferences.booleanPreference(RationaleSuppressionKey().key, false)),
            ConsentStatusChecker(sessionManager, userProfiles),
            LocationPermissionState(context.applicationContext),
            preferences.booleanPreference("didShowOnboarding", false),
            failedPaymentsPrimingGate,
            EmailRequirementChecker(sessionManager, userProfiles),
            PlayStoreUpdateCheck(AppUpdateManagerFactory.create(context.applicationContext)),
        )
    }
}
