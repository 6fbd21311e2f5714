package com.dormeria.ui.screens.main

import android.os.Looper
import androidx.fragment.app.DialogFragment
import auth.AuthFragment
import com.dormeria.passenger.R
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    init {
        AndroidKeyStoreStandIn.install()
    }

    @Test
    fun newUserIsSentToSignInWhereTheDrawerStaysClosedAndBackLeavesTheApp() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = activity.binding.drawerLayout
        assertFalse(drawer.isDrawerOpen(activity.binding.navigationView))

        // The start checks run once the start timer is over; nobody is signed in.
        var screen = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
        repeat(50) {
            if (screen == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
                screen = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
            }
        }
        assertTrue(screen is AuthFragment)
        // No dialog (such as Play services' error dialog) covers the first screen.
        assertTrue(activity.supportFragmentManager.fragments.none { it is DialogFragment })

        // The drawer, whose entries open the account and its settings, stays closed for the user signing in.
        activity.drawerRepository.open()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(activity.drawerRepository.isOpen.value)
        assertFalse(drawer.isDrawerOpen(activity.binding.navigationView))

        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, activity.isFinishing)
    }
}
