/*
 * Checks a SessionManager wired to a local backend with the real network client, and the
 * SingleFlight helper on its own. sessionManager builds the client with an auth store that always
 * loads one fixed token and discards saves. Its 401 handler reports logouts into the shared
 * logouts list. The first test checks how a refused token is classified by fetchBootstrap and by
 * refreshSession, which requests each call makes and which logouts follow. The second test checks
 * that SingleFlight, on an unconfined scope, still runs a later block after an earlier one has
 * finished.
 */
package app.bootstrap2

import app.api2.ClientConfig
import app.api2.ServiceModule
import auth.UnauthorizedErrorHandler
import auth.UserAuth
import auth.UserAuthPersistence
import auth.UserAuthRepositoryImpl
import backend.PassengerBackendStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import logout.LogoutCause
import logout.LogoutListener
import network.noOp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.Result2
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BootstrapManagerTest {
    private val backend = PassengerBackendStandIn()
    private val logouts = mutableListOf<LogoutCause>()

    /**
     * Because saves are ignored, the refused token can't be replaced between calls; every request
     * sends accessToken for "user-1".
     */
    private fun sessionManager(accessToken: String): SessionManager {
        val userAuth = UserAuthRepositoryImpl(object : UserAuthPersistence {
            override fun loadUserAuth() = UserAuth(accessToken, "user-1")
            override fun saveUserAuth(userAuth: UserAuth?) = Unit
        })
        val notifier = object : LogoutListener {
            override fun onLogout(logoutCause: LogoutCause) { logouts += logoutCause }
        }
        val client = ServiceModule().createService(
            backend.baseUrl, ClientConfig(backend.baseUrl, "passenger-app", "secret", "1.0").buildHeaders(Locale.GERMANY),
            setOf(UnauthorizedErrorHandler(notifier)), userAuth, noOp,
        )
        val module = SessionModule()
        return module.provideSessionManager(client, client, module.provideLogoutListener(), userAuth)
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun refusedTokenIsClassifiedUnauthorizedWithoutRetry() = runBlocking {
        val sessionManager = sessionManager("token-the-backend-never-issued")

        assertEquals(
            SessionManager.BootstrapResult.Failure.Api.Intercepted(
                401, SessionManager.BootstrapResult.Failure.Api.Intercepted.InterceptReason.Unauthorized,
            ),
            sessionManager.fetchBootstrap(),
        )
        assertEquals(Result2.Failure(UnauthorizedError), sessionManager.refreshSession())
        // Exactly two requests, one for each call, so neither call retries after the 401.
        assertEquals(listOf("GET /api/passenger/bootstrap", "GET /api/passenger/bootstrap"), backend.requests)
        // Each 401 reports one BACKEND logout through the UnauthorizedErrorHandler given to the
        // client.
        assertEquals(listOf(LogoutCause.BACKEND, LogoutCause.BACKEND), logouts)
    }

    @Test
    fun aFlightThatEndsBeforeItIsStoredLetsTheNextCallRunAgain() = runBlocking {
        // On Dispatchers.Unconfined the block can finish before it is stored as the running
        // flight; the second call must still run its own block and give 2, not 1.
        val flight = SingleFlight(CoroutineScope(Dispatchers.Unconfined))

        assertEquals(1, flight.runExclusive { 1 })
        assertEquals(2, flight.runExclusive { 2 })
    }

}
