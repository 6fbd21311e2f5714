package auth

import purchases.pointAppAt
import purchases.StartedAppTest
import purchases.until
import android.os.Looper
import android.content.res.Configuration
import androidx.compose.ui.test.assertIsEnabled
import app.destination.CardFlow
import app.registration.RegistrationFragment
import card.flow.AddCardFragment
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SignInScreenTest : StartedAppTest() {
    @After
    fun resetRxErrorHandler() = RxJavaPlugins.reset()

    @Test
    fun newUserSignsInWithTheCodeSentToThePhoneAndTheStartGoesOn() {
        // An error no stream handles would end the app (here it is only printed): there is none.
        val unhandled = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { unhandled += it }
        pointAppAt(backend)
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
        val screen = until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AuthFragment }

        compose.onNodeWithText("auth_phone_number").performTextInput(PHONE)
        compose.onNodeWithText("auth_request_code").performClick()
        val code = until { backend.verificationCode(PHONE)?.takeIf { screen.viewModel.state.value.codesSent == 1 } }
        // A wrong code first: its error shows on the same screen, which keeps what was typed.
        compose.onNodeWithText("auth_verification_code").performTextInput("0000")
        compose.onNodeWithText("auth_sign_in").performClick()
        until { screen.viewModel.state.value.error }
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertSame(screen, activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer))
        compose.onNodeWithText("Wrong verification code").assertExists()
        compose.onNodeWithText("0000").performTextClearance()
        compose.onNodeWithText("auth_verification_code").performTextInput(code)
        compose.onNodeWithText("auth_sign_in").performClick()

        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer).takeIf { it !is AuthFragment } }
        assertEquals(PHONE, UserAuthComponent.instance.userAuthRepository.userAuth?.userId)
        assertTrue(screen.viewModel.state.value.signedIn)
        assertEquals(emptyList<Throwable>(), unhandled)
        // The card form opened over the registration (as its payments step opens it) and left, back on the registration
        // the start goes on to leaves the app, as when the app starts on it (not to ride creation, nor to the sign-in).
        activity.mapHost.navigate(CardFlow)
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AddCardFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? RegistrationFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        until { activity.isFinishing.takeIf { it } }
    }

    /** Another code may be asked for once the countdown ends, also when the theme was switched while it ran. */
    @Test
    fun anotherCodeIsSentOnceTheCountdownEndsAlsoAfterAThemeSwitch() {
        pointAppAt(backend)
        val controller = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup()
        val screen = until { controller.get().supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AuthFragment }
        compose.onNodeWithText("auth_phone_number").performTextInput(PHONE)
        compose.onNodeWithText("auth_request_code").performClick()
        until { screen.viewModel.state.value.codesSent.takeIf { it == 1 } }
        // The countdown goes on second by second.
        compose.mainClock.autoAdvance = false
        fun seconds(count: Int) = repeat(count) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); compose.mainClock.advanceTimeBy(1000) }
        seconds(20)
        compose.onNodeWithText("auth_resend_code (10)").assertExists()
        // Switched to the dark theme, the screen is made again while the countdown runs; as it ends, the button is on.
        RuntimeEnvironment.setQualifiers("+night")
        controller.configurationChange(Configuration(RuntimeEnvironment.getApplication().resources.configuration)).visible()
        seconds(11)
        compose.onNodeWithText("auth_resend_code").assertIsEnabled().performClick()
        until { backend.requests.count { it == "POST /api/passenger/phone_verification_requests" }.takeIf { it == 2 } }
    }

    @Test
    fun aUserWhoseSessionTheBackendEndedStartsSignedOutOnSignIn() {
        pointAppAt(backend)
        UserAuthComponent.instance.userAuthRepository.setUserAuth(UserAuth("a token the backend does not know", PHONE))
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AuthFragment }
        until { true.takeIf { UserAuthComponent.instance.userAuthRepository.userAuth == null } }
    }

    /** A user signed in by an app that kept the sign-in in its common preferences stays signed in, the sign-in moved to its own store. */
    @Test
    fun aSignInKeptInTheCommonPreferencesIsMovedAndTheUserStaysSignedIn() {
        val token = backend.issueToken(PHONE)
        backend.user(PHONE)["registered"] = true
        pointAppAt(backend).edit().putString("UserAuth.accessToken", token).putString("UserAuth.userId", PHONE).commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)?.takeIf { it !is AuthFragment } }
        assertEquals(UserAuth(token, PHONE), UserAuthComponent.instance.userAuthRepository.userAuth)
        assertEquals(null, pointAppAt(backend).getString("UserAuth.accessToken", null))
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
