package destinations

import purchases.pointAppAt
import purchases.signIn
import purchases.until
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import screens.standin.StandInFragment

@RunWith(RobolectricTestRunner::class)
class DrawerEntriesTest : StartedAppTest() {
    @Test
    fun eachShownEntryOpensItsScreen() {
        // The flag is committed synchronously before the activity is built, so the start skips
        // onboarding.
        pointAppAt(backend).edit().putBoolean("didShowOnboarding", true).commit()
        signIn(backend, PHONE)
        backend.user(PHONE)["registered"] = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
        // A stand-in screen by its name, a real one by its class.
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)
            ?.let { (it as? StandInFragment)?.requireArguments()?.getString(StandInFragment.SCREEN) ?: it.javaClass.simpleName }
        // Waits until a first screen is in the container before the drawer is used.
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) }

        for ((entry, opened) in listOf("drawer_settings" to "PrivacyFragment", "drawer_interests" to "MarketingSettingsFragment", "drawer_contacts" to "SupportFragment", "drawer_profile" to "ManageAccountFragment", "help" to "SupportFragment")) {
            activity.drawerRepository.open()
            compose.onNodeWithText(entry).performClick()
            // Pairs are awaited in order; "drawer_contacts" and "help" both lead to
            // SupportFragment, so the same screen is reached twice in the loop.
            until { screen()?.takeIf { it == opened } }
        }
        // The entry of the screen shown does not open it a second time: back leaves it for the screen before.
        activity.drawerRepository.open()
        compose.onNodeWithText("help").performClick()
        compose.waitForIdle()
        activity.onBackPressed()
        // The entry tapped before the last "help" was drawer_profile, so one back from the single
        // SupportFragment lands on ManageAccountFragment.
        until { screen()?.takeIf { it == "ManageAccountFragment" } }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
