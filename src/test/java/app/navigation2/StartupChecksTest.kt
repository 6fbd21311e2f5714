package app.navigation2

import androidx.test.core.app.ApplicationProvider
import app.api2.ClientConfig
import app.api2.ServiceModule
import app.bootstrap2.SessionManager
import app.bootstrap2.SessionManager.BootstrapResult
import app.navigation2.Feature.NavigationOutcome
import app.permission.PermissionGate
import app.permission.StateFactory
import app.profile.email.RequirementCheck
import appupdate.PlayStoreUpdateCheck
import auth.UserAuth
import auth.UserAuthPersistence
import auth.UserAuthRepositoryImpl
import backend.PassengerBackendStandIn
import com.dormeria.lib.api.v1.models.ApiBootstrapResponse
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import network.ApiErrorHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preferences.Preference
import result.Result2
import ride.CurrentRideAction
import ride.RideLoader
import api.models.Ride
import userprofile.UserProfileRepository
import java.util.Locale
import java.util.concurrent.CancellationException

@RunWith(RobolectricTestRunner::class)
class StartupChecksTest {
    /**
     * Holds issued tokens and answers the service's calls. It is closed after each test.
     */
    private val backend = PassengerBackendStandIn()

    @After
    fun tearDown() = backend.close()

    private fun checks(signedIn: UserAuth?, bootstrap: suspend () -> BootstrapResult): StartupChecks {
        val auth = UserAuthRepositoryImpl(object : UserAuthPersistence {
            override fun loadUserAuth() = signedIn
            override fun saveUserAuth(userAuth: UserAuth?) = Unit
        })
        // Requests carry headers built for the German locale, with no API error handlers.
        val service = ServiceModule().createService(
            backend.baseUrl, ClientConfig(backend.baseUrl, "passenger-app", "secret", "1.0").buildHeaders(Locale.GERMANY),
            emptySet<ApiErrorHandler>(), auth, network.noOp,
        )
        return StartupChecks(
            auth,
            object : SessionManager {
                override suspend fun fetchBootstrap() = bootstrap()
                // Refreshing the session always fails with the generic error.
                override suspend fun refreshSession(): Result2<ApiBootstrapResponse, SessionManager.FetchError> =
                    Result2.Failure(SessionManager.FetchError.Generic)
            },
            UserProfileRepository(service),
            CurrentRideAction(object : RideLoader { override suspend fun loadCurrentRide(): Ride? = null }),
            object : PermissionGate { override suspend fun check() = false },
            { false },
            StateFactory { MutableStateFlow(true) },
            object : Preference<Boolean> { override var value = true },
            { false },
            { false },
            object : RequirementCheck { override suspend fun check() = RequirementCheck.Result.NotApplicable },
            PlayStoreUpdateCheck(FakeAppUpdateManager(ApplicationProvider.getApplicationContext())),
        )
    }

    @Test
    fun signedInUserWithoutConnectionFails() = runBlocking {
        val token = backend.issueToken("+491701234567")
        // A connectivity failure of the bootstrap turns into Failed.
        val outcome = checks(UserAuth(token, "user")) { BootstrapResult.Failure.Connectivity }.checkStartupStatus()

        assertEquals(NavigationOutcome.Failed, outcome)
    }

    @Test
    fun aBootstrapThatALogoutCancelledHasTheChecksRunAgain() = runBlocking {
        val token = backend.issueToken("+491701234567")
        // A cancelled bootstrap is not rethrown. The outcome is Empty, which the test name reads
        // as the checks running again.
        val outcome = checks(UserAuth(token, "user")) { throw CancellationException("logged out") }.checkStartupStatus()

        assertEquals(NavigationOutcome.Empty, outcome)
    }
}
