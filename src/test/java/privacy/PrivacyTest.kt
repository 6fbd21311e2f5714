package privacy

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import app.destination.Privacy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.StartedAppTest
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class PrivacyTest : StartedAppTest() {

    @Test
    fun trackingAndNewsletterChoicesAreSavedToTheProfile() {
        backend.issueToken(PHONE)
        backend.user(PHONE)["email"] = mapOf("email_address" to "anna@example.com", "newsletter" to false)
        startAt<PrivacyFragment>(backend, PHONE, Privacy, started)
        val switches = { compose.onAllNodes(isToggleable()) }
        until { switches().fetchSemanticsNodes().size.takeIf { it == 2 } }

        switches()[0].performClick()
        until { backend.user(PHONE)["analytics_tracking"].takeIf { it == true } }
        switches()[1].performClick()

        until { (backend.user(PHONE)["email"] as Map<*, *>)["newsletter"].takeIf { it == true } }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
