package marketingsettings

import androidx.compose.ui.test.isToggleable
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
        val screen = startAt<MarketingSettingsFragment>(backend, PHONE, Privacy.MarketingSettings, started)
        until { screen.viewModel.allowed.value }

        compose.onNode(isToggleable()).performClick()

        until { backend.user(PHONE)["allow_marketing"].takeIf { it == true } }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
