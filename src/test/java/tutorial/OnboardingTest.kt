package tutorial

import purchases.pointAppAt
import purchases.signIn
import purchases.until
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import backend.PassengerBackendStandIn
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import location.priming.LocationPermissionFragment
import app.ride.creation.RideCreationFragment

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = PassengerBackendStandIn()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        backend.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun onboardingIsShownOnceThenTheStartGoesOn() {
        val preferences = pointAppAt(backend)
        signIn(backend, PHONE)
        backend.user(PHONE)["registered"] = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
        until { screen() as? TutorialFragment }

        compose.onNodeWithText("tutorial_done").performClick()

        val priming = until { screen() as? LocationPermissionFragment }
        assertTrue(preferences.getBoolean("didShowOnboarding", false))
        // Past the priming, the start's steps are done: ride creation shows, not the onboarding again.
        priming.binding.suppressButton.performClick()
        until { screen() as? RideCreationFragment }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
