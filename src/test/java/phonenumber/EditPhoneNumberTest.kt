package phonenumber

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import app.destination.Destination
import app.destination.EditPhoneNumber
import auth.AuthFragment
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.RobolectricTestRunner
import purchases.signInOnScreen
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class EditPhoneNumberTest : StartedAppTest() {
    @Test
    fun theNewNumbersCodeReplacesTheUsersNumberAndGoesBack() {
        backend.apiServiceRoutes.addPurchase(PHONE, "Ride to the station", 1200)
        val screen = startAt<AuthFragment>(backend, PHONE, EditPhoneNumber, started)
        // The code sent as the app is left, and answered while away.
        compose.signInOnScreen(backend, screen, NEW, "PATCH /api/passenger/user/phone_number" to started.single())

        assertEquals(NEW, until { runCatching { backend.user(NEW)["phone_number"] }.getOrNull() })
        val activity = started.single().get() as FragmentActivity
        // The screen goes back to the one it was opened from.
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer)?.takeIf { it !is AuthFragment } }
        // What the user bought under the old number stays theirs.
        (activity as MainActivity).mapHost.navigate(Destination.Purchases)
        until { runCatching { compose.onNodeWithText("Ride to the station").assertExists() }.getOrNull() }
    }

    /** A user whose session the backend ended elsewhere is led to the sign-in as the new number is sent, not left on its form. */
    @Test
    fun aUserSignedOutElsewhereWhileChangingTheNumberIsLedToTheSignIn() {
        val screen = startAt<AuthFragment>(backend, PHONE, EditPhoneNumber, started)
        backend.revokeTokens(PHONE)
        compose.signInOnScreen(backend, screen, NEW)
        val activity = started.single().get() as FragmentActivity
        until { (activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? AuthFragment)?.takeIf { it !== screen } }
    }

    private companion object {
        const val PHONE = "+491701234567"
        const val NEW = "+491705555555"
    }
}
