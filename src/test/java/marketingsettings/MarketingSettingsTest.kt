package marketingsettings

import androidx.compose.ui.test.isToggleable
import backend.PassengerBackendStandIn.Companion.FEATURES
import marketingtool.MarketingTool
import androidx.compose.ui.test.performClick
import app.destination.Privacy
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.RobolectricTestRunner
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class MarketingSettingsTest : StartedAppTest() {
    @Test
    fun allowingMarketingIsSavedToTheProfile() {
        // The provider runs marketing: the marketing tool addresses the user while they allow it.
        backend.providerSettings["features"] = FEATURES.associateWith { it == "marketing_automation" }
        backend.issueToken(PHONE)
        backend.user(PHONE)["airship_named_user_id"] = NAMED_USER
        MarketingTool.disable()
        val screen = startAt<MarketingSettingsFragment>(backend, PHONE, Privacy.MarketingSettings, started)
        until { screen.viewModel.allowed.value }

        compose.onNode(isToggleable()).performClick()

        until { backend.user(PHONE)["allow_marketing"].takeIf { it == true } }
        until { MarketingTool.namedUser?.takeIf { it == NAMED_USER } }

        // Marketing turned off again, the marketing tool no longer addresses the user.
        compose.onNode(isToggleable()).performClick()
        until { backend.user(PHONE)["allow_marketing"].takeIf { it == false } }
        until { Unit.takeIf { MarketingTool.namedUser == null } }
    }

    private companion object {
        const val PHONE = "+491701234567"
        const val NAMED_USER = "named-user-1"
    }
}
