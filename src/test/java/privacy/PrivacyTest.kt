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

@RunWith(RobolectricTestRunner::class)
class PrivacyTest : StartedAppTest() {

    @Test
    fun trackingAndNewsletterChoicesAreSavedToTheProfileAndTheTrackingFollowsThem() {
        backend.providerSettings["features"] = FEATURES.associateWith { it == "analytics_tracking" || it == "newsletter" }
        backend.issueToken(PHONE)
        backend.user(PHONE)["analytics_tracking"] = true
        backend.user(PHONE)["email"] = mapOf("email_address" to "anna@example.com", "newsletter" to false, "receipt" to true)
        startAt<PrivacyFragment>(backend, PHONE, Privacy, started)
        val switches = { compose.onAllNodes(isToggleable()) }
        until { switches().fetchSemanticsNodes().size.takeIf { it == 2 } }
        val events = AnalyticsHolder.instance.analyticsManager.eventState
        until { events.get() as? FirebaseTrackingDestination }

        switches()[0].performClick()
        until { backend.user(PHONE)["analytics_tracking"].takeIf { it == false } }
        until { events.get().takeIf { it === LoggingTrackingDestination } }
        switches()[1].performClick()

        until { (backend.user(PHONE)["email"] as Map<*, *>)["newsletter"].takeIf { it == true } }
        assertEquals(true, (backend.user(PHONE)["email"] as Map<*, *>)["receipt"])
    }

    /** A provider that offers neither tracking nor the newsletter (as the registration, which asks for neither): no switch. */
    @Test
    fun aProviderWithoutTrackingAndNewsletterOffersNeitherSwitch() {
        backend.issueToken(PHONE)
        backend.user(PHONE)["analytics_tracking"] = true
        backend.user(PHONE)["email"] = mapOf("email_address" to "anna@example.com", "newsletter" to false, "receipt" to true)
        val screen = startAt<PrivacyFragment>(backend, PHONE, Privacy, started)
        var state: EditState? = null
        screen.lifecycleScope.launch { screen.viewModel.state.collect { state = it } }
        until { state as? EditState.Loaded }
        compose.waitForIdle()

        assertEquals(0, compose.onAllNodes(isToggleable()).fetchSemanticsNodes().size)
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
