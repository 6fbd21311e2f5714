package com.dormeria.passenger

import android.content.Context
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
}
