/*
 * Checks the failed payment priming screen that appears after sign-in or at the start when the
 * user owes money. The first test signs a registered user in on the auth screen and expects the
 * priming titled with the summed amount and a call to the failed payments endpoint. After a
 * logout, a second user signs in on the same run and gets their own amount on a new priming
 * fragment. The second test starts an already signed-in user, follows continue to the payments
 * screen, then goes back twice to ride creation. Both tests first reset the global
 * hasCheckedFailedPaymentsPriming flag.
 */
package failedpayment

import purchases.pointAppAt
import purchases.until
import purchases.signInOnScreen
import purchases.startPastPriming
import androidx.fragment.app.Fragment
import app.review.screen.PaymentsFragment
import app.ride.creation.RideCreationFragment
import app.navigation2.hasCheckedFailedPaymentsPriming
import auth.LogoutComponent
import logout.LogoutCause
import android.Manifest
import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.dormeria.passenger.R
import com.dormeria.ui.screens.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import purchases.StartedAppTest
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FailedPaymentPrimingTest : StartedAppTest() {
    @Test
    fun registeredUserWithAFailedPaymentIsToldTheAmountAtTheStart() {
        // A new run of the app: earlier tests' starts have checked the priming already.
        hasCheckedFailedPaymentsPriming = false
        val context = ApplicationProvider.getApplicationContext<Context>()
        pointAppAt(backend).edit().putBoolean("didShowOnboarding", true).commit()
        // Location is granted up front so the start is not held on the location priming.
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        backend.issueToken(PHONE)
        backend.user(PHONE).putAll(mapOf("first_name" to "Ada", "last_name" to "Lovelace", "registered" to true))
        // Two debts of 750 and 500 in minor units; the title shows their sum, 1250, as €12.50.
        backend.failedPayments[PHONE] = mutableListOf(mapOf("amount" to 750, "currency" to "EUR"), mapOf("amount" to 500, "currency" to "EUR"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).also { started += it }.setup().get()
        // Waits for the auth screen and signs in through its UI.
        compose.signInOnScreen(backend, until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? auth.AuthFragment }, PHONE)

        val screen = until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? FailedPaymentPrimingFragment }
        // The title is filled asynchronously, so it is polled until it is not empty.
        val title = until { screen.binding.titleView.text.toString().takeIf { it.isNotEmpty() } }
        assertEquals("amountLabel €12.50", title)
        assertTrue("GET /api/passenger/failed_payments" in backend.requests)

        // Signed out, another user who owes money signs in on the same run of the app: they are told their amount too.
        backend.issueToken(OTHER)
        backend.user(OTHER).putAll(mapOf("first_name" to "Grace", "last_name" to "Hopper", "registered" to true))
        backend.failedPayments[OTHER] = mutableListOf(mapOf("amount" to 300, "currency" to "EUR"))
        // Logs out as the user would, which brings back the auth screen.
        LogoutComponent.instance.logoutListener.onLogout(LogoutCause.USER)
        compose.signInOnScreen(backend, until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? auth.AuthFragment }, OTHER)
        // takeIf rejects the first user's fragment, so this waits for a newly created priming.
        val other = until { (activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? FailedPaymentPrimingFragment)?.takeIf { it !== screen } }
        // A single debt of 300 in minor units, shown as €3.00.
        assertEquals("amountLabel €3.00", until { other.binding.titleView.text.toString().takeIf { it.isNotEmpty() } })
    }

    @Test
    fun aSignedInUserWithAFailedPaymentIsToldAtTheAppsStart() {
        hasCheckedFailedPaymentsPriming = false
        backend.issueToken(PHONE)
        backend.user(PHONE).putAll(mapOf("first_name" to "Ada", "last_name" to "Lovelace"))
        backend.failedPayments[PHONE] = mutableListOf(mapOf("amount" to 750, "currency" to "EUR"))

        val screen = startPastPriming<Fragment>(backend, PHONE, started)

        assertTrue(screen is FailedPaymentPrimingFragment)
        // Continue opens the payments overview, where the user sees and adds the methods to settle with.
        (screen as FailedPaymentPrimingFragment).binding.button.performClick()
        val activity = screen.requireActivity()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? PaymentsFragment }
        // Back leads to the priming again; back on it the start goes on to the app's screen, the app is not left.
        activity.onBackPressedDispatcher.onBackPressed()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? FailedPaymentPrimingFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        until { activity.supportFragmentManager.findFragmentById(R.id.mainFragmentContainer) as? RideCreationFragment }
        assertFalse(activity.isFinishing)
    }

    private companion object {
        const val PHONE = "+491701234568"
        const val OTHER = "+491709999998"
    }
}
