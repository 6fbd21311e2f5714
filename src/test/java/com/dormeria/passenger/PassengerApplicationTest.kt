package com.dormeria.passenger

import android.content.Context
import app.api2.ServiceContainer
import app.logging.LogLevel
import app.logging.Logger
import app.tracking.logEvent
import events.BannerDismissed
import backend.PassengerBackendStandIn
import com.dormeria.lib.api.v1.models.ApiPhoneVerificationRequest
import com.dormeria.lib.api.v1.models.ApiRequestTokenRequest
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import result.Result2
import androidx.test.core.app.ApplicationProvider
import auth.LogoutComponent
import auth.UserAuth
import auth.UserAuthComponent
import auth.UnauthorizedViewModel
import auth.UserUnauthorizedViewModelFactory
import logout.LogoutCause
import logout.LogoutListener
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PassengerApplicationTest {
    init {
        AndroidKeyStoreStandIn.install()
    }

    @Test
    fun startedAppLeadsEveryLogoutToSignInAndFlagsBackendOnes() {
        assertTrue(ApplicationProvider.getApplicationContext<Context>() is PassengerApplication)
        val trigger = LogoutComponent.instance.loginScreenTrigger
        val viewModel = UserUnauthorizedViewModelFactory().create(UnauthorizedViewModel::class.java)
        val all = viewModel.observeAllCauses().test()
        val backend = viewModel.observeBackendCauses().test()

        (trigger as LogoutListener).onLogout(LogoutCause.USER)
        trigger.onLogout(LogoutCause.BACKEND)

        all.assertValueCount(2)
        backend.assertValueCount(1)
    }

    @Test
    fun appClientSignsInAtTheBackendItsSettingNames() = runBlocking {
        PassengerBackendStandIn().use { backend ->
            ApplicationProvider.getApplicationContext<Context>()
                .getSharedPreferences(PassengerApplication.COMMON_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(PassengerApplication.API_BASE_URL, backend.baseUrl).commit()
            val auth = UserAuthComponent.instance.userAuthRepository
            val users = ServiceContainer.instance.userService

            users.verifyPhone(ApiPhoneVerificationRequest(PHONE))
            val tokens = (users.requestToken(ApiRequestTokenRequest(PHONE, backend.verificationCode(PHONE)!!)) as Result2.Success).data.body!!
            auth.setUserAuth(UserAuth(tokens.accessToken, PHONE))
            val user = (users.fetchUser() as Result2.Success).data.body!!

            assertEquals(PHONE, user.phoneNumber)
            assertEquals("GET /api/passenger/user", backend.requests.last())
        }
    }

    @Test
    fun loggedEventReachesTheLoggingDestinationUntilTrackingIsAllowed() {
        val logged = mutableListOf<String>()
        Logger.setSink(object : Logger.LogSink {
            override fun isEnabled(level: LogLevel) = true
            override fun debug(tag: String, message: String) { logged += message }
            override fun info(tag: String, message: String) = Unit
            override fun warn(tag: String, message: String?, throwable: Throwable?) = Unit
            override fun error(tag: String, message: String?, throwable: Throwable?) = Unit
            override fun onAttach() = Unit
            override fun onDetach() = Unit
        })

        logEvent(BannerDismissed)
        Logger.setSink(null)

        assertTrue(logged.toString(), "Not Tracking: A_banner_dismissed" in logged)
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
