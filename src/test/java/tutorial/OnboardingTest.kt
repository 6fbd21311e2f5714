/*
 * Tests the first start of a signed-in, registered user. The tutorial shows first. Its done button
 * records didShowOnboarding in the preferences that pointAppAt returns and leads to the location
 * permission priming. Suppressing the priming then reaches ride creation. MainActivity is built
 * directly and added to started.
 */
package tutorial

import purchases.pointAppAt
import purchases.signIn
import purchases.until
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import location.priming.LocationPermissionFragment
import app.ride.creation.RideCreationFragment

@RunWith(RobolectricTestRunner::class)
class OnboardingTest : StartedAppTest() {
    @Test
    fun onboardingIsShownOnceThenTheStartGoesOn() {
        val preferences = pointAppAt(backend)
        signIn(backend, PHONE)
        backend.user(PHONE)["registered"] = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
        // Reads the main container again on each call, so until sees every change of screen.
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
        until { screen() as? TutorialFragment }

        compose.onNodeWithText("tutorial_done").performClick()

        val priming = until { screen() as? LocationPermissionFragment }
        // The flag has already been written by the time the priming shows.
        assertTrue(preferences.getBoolean("didShowOnboarding", false))
        // Past the priming, the start's steps are done: ride creation shows, not the onboarding again.
        priming.binding.suppressButton.performClick()
        until { screen() as? RideCreationFragment }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
