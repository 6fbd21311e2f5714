package marketingsettings

import android.os.Looper
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import app.destination.Privacy
import backend.PassengerBackendStandIn
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class MarketingSettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = PassengerBackendStandIn()
    private val started = mutableListOf<ActivityController<*>>()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        started.forEach { it.destroy() }
        backend.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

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
