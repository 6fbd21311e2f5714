/*
 * Runs sign-in and phone-number change inside the started app. signIn points the app at `backend`
 * and wires RequestTokenUseCase from the app's user service and auth repository, together with a
 * BootstrapUserAuthenticationAction over the current session. A sign-in is verifyPhone, then
 * reading the code back from `backend`, then authenticate. A second test runs CountdownRepository
 * under runTest's virtual clock.
 */
package app.auth

import purchases.pointAppAt
import app.api2.ServiceContainer
import app.bootstrap2.SessionProvider
import app.auth.AuthenticateUserAction.AuthenticateResult
import auth.UserAuthComponent
import auth.UserAuthRepository
import com.dormeria.lib.api.v1.models.ApiPhoneVerificationRequest
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest : StartedAppTest() {
    /**
     * Receives one Unit each time RequestTokenUseCase calls its login callback.
     */
    private val logins = mutableListOf<Unit>()
    /**
     * A getter, so each use reads the session manager from SessionProvider's current instance.
     */
    private val session get() = SessionProvider.instance.getSessionManager()

    /** The started app's client and session, pointed at the stand-in. */
    private fun signIn(): Pair<RequestTokenUseCase, UserAuthRepository> {
        pointAppAt(backend)
        val auth = UserAuthComponent.instance.userAuthRepository
        val users = ServiceContainer.instance.userService
        val check = BootstrapUserAuthenticationAction(users, session)
        return RequestTokenUseCase(users, auth, check) { logins += Unit } to auth
    }

    @Test
    fun newPhoneNumberOfAnotherUserIsTaken() = runBlocking {
        val (useCase, auth) = signIn()
        val users = ServiceContainer.instance.userService
        users.verifyPhone(ApiPhoneVerificationRequest(PHONE))
        // The first account signs in with PHONE, so auth holds that user.
        useCase.authenticate(PHONE, backend.verificationCode(PHONE)!!)
        // OTHER_PHONE gets its own token at `backend`, so it already belongs to another account
        // when the update tries it.
        backend.issueToken(OTHER_PHONE)
        users.verifyPhone(ApiPhoneVerificationRequest(OTHER_PHONE))
        val update = UpdatePhoneNumberUseCase(users, BootstrapUserAuthenticationAction(users, session))

        // Switching to a number another account holds returns PhoneNumberTaken, and the stored
        // auth keeps PHONE as its userId.
        assertEquals(AuthenticateResult.PhoneNumberTaken, update.authenticate(OTHER_PHONE, backend.verificationCode(OTHER_PHONE)!!))
        assertEquals(PHONE, auth.userAuth?.userId)
    }

    @Test
    fun newCodeWaitsUntilTheCountdownHasRunOut() = runTest {
        // Ticks count down 3, 2, 1 and then finish, advancing virtual time by 3000 ms, one second
        // per tick; a countdown of 1 emits no tick at all, only Finished.
        val states = CountdownRepository().countdown(3).toList()

        assertEquals(listOf(State.Tick(3), State.Tick(2), State.Tick(1), State.Finished), states)
        assertEquals(3000L, currentTime)
        assertEquals(listOf(State.Finished), CountdownRepository().countdown(1).toList())
    }

    private companion object {
        const val PHONE = "+491701234567"
        const val OTHER_PHONE = "+491707654321"
    }
}
