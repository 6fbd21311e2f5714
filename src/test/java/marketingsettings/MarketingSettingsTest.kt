/*
 * Drives the marketing settings screen against the local backend and checks what its toggle does.
 * It covers the user's stored allow_marketing flag, the named user set on MarketingTool, the
 * result of two overlapping changes, and a disabled toggle when the choice could not be read. Each
 * test seeds the backend, opens a screen through startAt, then waits with until for the state it
 * expects.
 */
package marketingsettings

import androidx.compose.ui.test.isToggleable
import backend.PassengerBackendStandIn.Companion.FEATURES
import marketingtool.MarketingTool
import androidx.compose.ui.test.performClick
import app.destination.Privacy
import org.junit.Test
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.RobolectricTestRunner
import purchases.startAt
import purchases.until
import purchases.idleAWhile
import privacy.PrivacyFragment
import com.dormeria.passenger.R
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled

@RunWith(RobolectricTestRunner::class)
class MarketingSettingsTest : StartedAppTest() {
    @Test
    fun allowingMarketingIsSavedToTheProfile() {
        // The provider runs marketing: the marketing tool addresses the user while they allow it.
        backend.providerSettings["features"] = FEATURES.associateWith { it == "marketing_automation" }
        backend.issueToken(PHONE)
        backend.user(PHONE)["airship_named_user_id"] = NAMED_USER
        // With MarketingTool disabled at the start, a named user seen later can only come from the
        // toggle.
        MarketingTool.disable()
        val screen = startAt<MarketingSettingsFragment>(backend, PHONE, Privacy.MarketingSettings, started)
        // The toggle is clicked only once the view model holds the choice read from the backend.
        until { screen.viewModel.allowed.value }

        compose.onNode(isToggleable()).performClick()

        // The takeIf gives null until the backend holds true, so the wait ends only on the stored
        // value.
        until { backend.user(PHONE)["allow_marketing"].takeIf { it == true } }
        until { MarketingTool.namedUser?.takeIf { it == NAMED_USER } }

        // Marketing turned off again, the marketing tool no longer addresses the user.
        compose.onNode(isToggleable()).performClick()
        until { backend.user(PHONE)["allow_marketing"].takeIf { it == false } }
        // Unit.takeIf gives a non-null value once namedUser is cleared, because namedUser itself
        // is null in the awaited state.
        until { Unit.takeIf { MarketingTool.namedUser == null } }
    }

    /** Marketing turned off and on again while the first change is still answered: the last choice is the one kept. */
    @Test
    fun theLastOfTwoQuickChangesIsKept() {
        backend.issueToken(PHONE)
        backend.user(PHONE)["allow_marketing"] = true
        val screen = startAt<MarketingSettingsFragment>(backend, PHONE, Privacy.MarketingSettings, started)
        until { screen.viewModel.allowed.value }
        val first = java.util.concurrent.CountDownLatch(1)
        // The first flags request is tied to this latch. Waiting for held to empty before the
        // second click makes that click land while the first change is still pending.
        backend.held["POST /api/passenger/user/flags"] = first
        try {
            compose.onNode(isToggleable()).performClick()
            until { backend.held.isEmpty().takeIf { it } }
            compose.onNode(isToggleable()).performClick()
            idleAWhile()
        } finally {
            // The latch is counted down in finally, so it is released even when a click or a wait
            // throws.
            first.countDown()
        }
        until { backend.requests.count { it == "POST /api/passenger/user/flags" }.takeIf { it == 2 } }
        idleAWhile()
        compose.onNode(isToggleable()).assertIsOn()
        assertEquals(true, backend.user(PHONE)["allow_marketing"])
    }

    /** The choice not read as the screen opens (a server error): no choice shows to change, not marketing refused; opened again, it is read. */
    @Test
    fun aChoiceThatCouldNotBeReadIsNotShownAsRefused() {
        // With these features on, the privacy screen is expected to show exactly one toggle, which
        // the singleOrNull wait checks.
        backend.providerSettings["features"] = FEATURES.associateWith { it == "marketing_automation" || it == "analytics_tracking" }
        backend.issueToken(PHONE)
        backend.user(PHONE) += mapOf("allow_marketing" to true, "analytics_tracking" to true)
        val privacy = startAt<PrivacyFragment>(backend, PHONE, Privacy, started)
        until { compose.onAllNodes(isToggleable()).fetchSemanticsNodes().singleOrNull() }
        idleAWhile()
        // This is added after the privacy screen has settled, so the failure hits the user read
        // made as the marketing screen opens.
        backend.failing += "GET /api/passenger/user"
        compose.onNodeWithText("marketing_settings_allow").performClick()
        until { privacy.parentFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? MarketingSettingsFragment }
        until { backend.failing.isEmpty().takeIf { it } }
        idleAWhile()
        // Off and disabled together: a choice that was never read cannot be flipped and sent.
        compose.onNode(isToggleable()).assertIsOff().assertIsNotEnabled()

        privacy.requireActivity().onBackPressedDispatcher.onBackPressed()
        until { privacy.takeIf { it.isResumed } }
        compose.onNodeWithText("marketing_settings_allow").performClick()
        // runCatching turns a failed assertion into null, so the wait lasts until the reopened
        // screen has read the stored true.
        until { runCatching { compose.onNode(isToggleable()).assertIsOn().assertIsEnabled() }.getOrNull() }
    }

    private companion object {
        const val PHONE = "+491701234567"
        const val NAMED_USER = "named-user-1"
    }
}
