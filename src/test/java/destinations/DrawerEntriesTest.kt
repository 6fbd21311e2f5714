package destinations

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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import screens.standin.StandInFragment

@RunWith(RobolectricTestRunner::class)
class DrawerEntriesTest {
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
    fun eachShownEntryOpensItsScreen() {
        pointAppAt(backend).edit().putBoolean("didShowOnboarding", true).commit()
        signIn(backend, PHONE)
        backend.user(PHONE)["registered"] = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A stand-in screen by its name, a real one by its class.
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
            ?.let { (it as? StandInFragment)?.requireArguments()?.getString(StandInFragment.SCREEN) ?: it.javaClass.simpleName }
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) }

        for ((entry, opened) in listOf("drawer_settings" to "PrivacyFragment", "drawer_interests" to "MarketingSettingsFragment", "drawer_contacts" to "SupportFragment", "drawer_profile" to "ManageAccountFragment", "help" to "SupportFragment")) {
            activity.drawerRepository.open()
            compose.onNodeWithText(entry).performClick()
            until { screen()?.takeIf { it == opened } }
        }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
