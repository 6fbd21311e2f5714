package phonenumber

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import app.destination.Destination
import app.destination.EditPhoneNumber
import auth.AuthFragment
import backend.PassengerBackendStandIn
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import keystore.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import purchases.signInOnScreen
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class EditPhoneNumberTest {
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
    fun theNewNumbersCodeReplacesTheUsersNumberAndGoesBack() {
        backend.apiServiceRoutes.addPurchase(PHONE, "Ride to the station", 1200)
        val screen = startAt<AuthFragment>(backend, PHONE, EditPhoneNumber, started)
        compose.signInOnScreen(backend, screen, NEW)

        assertEquals(NEW, until { runCatching { backend.user(NEW)["phone_number"] }.getOrNull() })
        val activity = started.single().get() as FragmentActivity
        // The screen goes back to the one it was opened from.
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)?.takeIf { it !is AuthFragment } }
        // What the user bought under the old number stays theirs.
        (activity as MainActivity).mapHost.navigate(Destination.Purchases)
        until { runCatching { compose.onNodeWithText("Ride to the station").assertExists() }.getOrNull() }
    }

    private companion object {
        const val PHONE = "+491701234567"
        const val NEW = "+491705555555"
    }
}
