/*
 * Starts the real PassengerApplication under Robolectric and checks two app-wide links. Logout
 * causes sent to the shared login-screen trigger reach the unauthorized view model's streams, and
 * only backend causes are flagged. Events passed to logEvent reach whatever Logger sink is
 * installed.
 */
package com.dormeria.passenger

import android.content.Context
import app.logging.LogLevel
import app.logging.Logger
import app.tracking.logEvent
import events.BannerDismissed
import keystore.AndroidKeyStoreStandIn
import androidx.test.core.app.ApplicationProvider
import auth.LogoutComponent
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
        // Installed when the test instance is built, before any test body runs.
        AndroidKeyStoreStandIn.install()
    }

    @Test
    fun startedAppLeadsEveryLogoutToSignInAndFlagsBackendOnes() {
        assertTrue(ApplicationProvider.getApplicationContext<Context>() is PassengerApplication)
        // The trigger is used through its LogoutListener side, the same object the app itself
        // holds.
        val trigger = LogoutComponent.instance.loginScreenTrigger
        val viewModel = UserUnauthorizedViewModelFactory().create(UnauthorizedViewModel::class.java)
        // Both streams are subscribed before any logout, so the test observers see every cause
        // sent afterwards.
        val all = viewModel.observeAllCauses().test()
        val backend = viewModel.observeBackendCauses().test()

        (trigger as LogoutListener).onLogout(LogoutCause.USER)
        trigger.onLogout(LogoutCause.BACKEND)

        // The USER logout and the BACKEND logout both reach the all-causes stream, while only the
        // BACKEND one reaches the backend stream.
        all.assertValueCount(2)
        backend.assertValueCount(1)
    }

    @Test
    fun loggedEventReachesTheLoggingDestinationUntilTrackingIsAllowed() {
        val logged = mutableListOf<String>()
        // The sink enables every level and records only debug messages, which is where the event
        // lands.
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
        // Cleared before the assertion, so a failure cannot leave the capturing sink installed for
        // other tests.
        Logger.setSink(null)

        // The "Not Tracking" prefix shows the event was only logged, because tracking is not
        // allowed. The list is printed if the assertion fails.
        assertTrue(logged.toString(), "Not Tracking: A_banner_dismissed" in logged)
    }
}
