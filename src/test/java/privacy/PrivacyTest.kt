/*
 * Checks the privacy screen's tracking and newsletter switches against a scripted backend user.
 * Each test seeds the user's analytics_tracking and email map, opens the screen with startAt and
 * finds the switches as toggleable nodes. When both features are on, the first switch is tracking
 * and the second is the newsletter. The tracking choice is checked in two places: in the stored
 * profile, and in the analytics manager's eventState. eventState holds the Firebase destination
 * while tracking is on and the logging one after it is turned off.
 */
package privacy

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.lifecycle.lifecycleScope
import analytics.FirebaseTrackingDestination
import analytics.LoggingTrackingDestination
import app.destination.Privacy
import app.tracking.AnalyticsHolder
import backend.PassengerBackendStandIn.Companion.FEATURES
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlinx.coroutines.launch
import purchases.StartedAppTest
import purchases.startAt
import purchases.until
import purchases.idleAWhile
import account.manage.ManageAccountFragment
import app.registration.RegistrationFragment
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity

@RunWith(RobolectricTestRunner::class)
class PrivacyTest : StartedAppTest() {

    @Test
    fun trackingAndNewsletterChoicesAreSavedToTheProfileAndTheTrackingFollowsThem() {
        backend.providerSettings["features"] = FEATURES.associateWith { it == "analytics_tracking" || it == "newsletter" }
        backend.issueToken(PHONE)
        backend.user(PHONE)["analytics_tracking"] = true
        backend.user(PHONE)["email"] = mapOf("email_address" to "anna@example.com", "newsletter" to false, "receipt" to true)
        startAt<PrivacyFragment>(backend, PHONE, Privacy, started)
        // A lambda, so each use queries the current tree rather than nodes fetched before a
        // recomposition.
        val switches = { compose.onAllNodes(isToggleable()) }
        until { switches().fetchSemanticsNodes().size.takeIf { it == 2 } }
        val events = AnalyticsHolder.instance.analyticsManager.eventState
        // With analytics_tracking true, the app must first have switched to Firebase tracking;
        // otherwise the change after the click would prove nothing.
        until { events.get() as? FirebaseTrackingDestination }

        switches()[0].performClick()
        until { backend.user(PHONE)["analytics_tracking"].takeIf { it == false } }
        // An identity check: LoggingTrackingDestination is compared as a single object.
        until { events.get().takeIf { it === LoggingTrackingDestination } }
        switches()[1].performClick()

        until { (backend.user(PHONE)["email"] as Map<*, *>)["newsletter"].takeIf { it == true } }
        // Saving the newsletter keeps the other e-mail fields: receipt is still true.
        assertEquals(true, (backend.user(PHONE)["email"] as Map<*, *>)["receipt"])
    }

    /** The profile once not read after a saved change (a server error): the tracking still follows the choice made after. */
    @Test
    fun theTrackingFollowsAChoiceMadeAfterTheProfileCouldNotBeRead() {
        backend.providerSettings["features"] = FEATURES.associateWith { it == "analytics_tracking" || it == "newsletter" }
        backend.issueToken(PHONE)
        backend.user(PHONE)["analytics_tracking"] = true
        backend.user(PHONE)["email"] = mapOf("email_address" to "anna@example.com", "newsletter" to false)
        startAt<PrivacyFragment>(backend, PHONE, Privacy, started)
        val switches = { compose.onAllNodes(isToggleable()) }
        until { switches().fetchSemanticsNodes().size.takeIf { it == 2 } }
        val events = AnalyticsHolder.instance.analyticsManager.eventState
        until { events.get() as? FirebaseTrackingDestination }
        // The newsletter saved, the profile's reads after it (the tracking's, the drawer's) answered 500.
        backend.failing += listOf("GET /api/passenger/user", "GET /api/passenger/user*")
        switches()[1].performClick()
        // The entries are gone once the failing reads have been answered, so the tracking click
        // below happens after the profile could not be read.
        until { backend.failing.isEmpty().takeIf { it } }

        switches()[0].performClick()
        until { backend.user(PHONE)["analytics_tracking"].takeIf { it == false } }
        until { events.get().takeIf { it === LoggingTrackingDestination } }
    }

    /** The e-mail changed from the account opened over the privacy screen: back on it, the newsletter is saved for the new address, which stays. */
    @Test
    fun theNewsletterSavedBackFromAnEmailChangeKeepsTheNewAddress() {
        backend.providerSettings["features"] = FEATURES.associateWith { it == "newsletter" }
        backend.issueToken(PHONE)
        backend.user(PHONE) += mapOf("first_name" to "Ada", "last_name" to "Lovelace", "current_terms_accepted" to true,
            "email" to mapOf("email_address" to "ada@example.com", "newsletter" to false, "confirmed" to true))
        val screen = startAt<PrivacyFragment>(backend, PHONE, Privacy, started)
        val activity = screen.requireActivity() as MainActivity
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
        // Only the newsletter feature is on, so the screen shows a single switch; singleOrNull
        // stays null until there is exactly one.
        until { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().singleOrNull() }
        activity.drawerRepository.open()
        compose.onNodeWithText("drawer_profile").performClick()
        until { shown() as? ManageAccountFragment }
        until { compose.onAllNodesWithText("ada@example.com").fetchSemanticsNodes().size.takeIf { it == 2 } }
        // Of the two nodes showing the address, the second is tapped to open the e-mail change.
        compose.onAllNodesWithText("ada@example.com")[1].performClick()
        until { shown() as? RegistrationFragment }
        until { runCatching { compose.onNode(hasSetTextAction() and hasText("ada@example.com")).performTextReplacement("ada@example.org") }.getOrNull() }
        compose.onNodeWithText("registration_continue").performScrollTo().performClick()
        until { shown() as? ManageAccountFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        until { screen.takeIf { it.isResumed } }
        // Two seconds of looper time let whatever the screen started on resuming run before the
        // switch is used.
        idleAWhile()

        compose.onNode(isToggleable()).performClick()
        until { (backend.user(PHONE)["email"] as Map<*, *>)["newsletter"].takeIf { it == true } }
        // The save must send the changed address, not the one the privacy screen loaded before the
        // change.
        assertEquals("ada@example.org", (backend.user(PHONE)["email"] as Map<*, *>)["email_address"])
    }

    /** A provider that offers neither tracking nor the newsletter (as the registration, which asks for neither): no switch. */
    @Test
    fun aProviderWithoutTrackingAndNewsletterOffersNeitherSwitch() {
        // No features are set here, unlike the other tests.
        backend.issueToken(PHONE)
        backend.user(PHONE)["analytics_tracking"] = true
        backend.user(PHONE)["email"] = mapOf("email_address" to "anna@example.com", "newsletter" to false, "receipt" to true)
        val screen = startAt<PrivacyFragment>(backend, PHONE, Privacy, started)
        var state: EditState? = null
        // Collects the view model's state so the test can wait for Loaded; checking before then
        // would find no switches for any provider.
        screen.lifecycleScope.launch { screen.viewModel.state.collect { state = it } }
        until { state as? EditState.Loaded }
        compose.waitForIdle()

        assertEquals(0, compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size)
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
