/*
 * Checks, in the dark theme, that the wallet screen shows the balance the in-memory backend holds
 * for a user and that this text stays readable. The test seeds the balance, starts the screen,
 * waits for the formatted amount, then compares its contrast against the theme's window
 * background.
 */
package wallet

import purchases.contrastOn
import purchases.StartedAppTest
import android.util.TypedValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.onNodeWithText
import app.destination.Wallet
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class WalletScreenTest : StartedAppTest() {
    @Test
    @Config(qualifiers = "night")
    fun walletShowsTheBalanceTheBackendKeeps() {
        // The balance is in minor units, so 1250 is expected to show as €12.50.
        backend.apiServiceRoutes.balances[PHONE] = 1250
        val activity = startAt<WalletFragment>(backend, PHONE, Wallet, started).requireActivity()
        // The node is absent while the balance loads, so runCatching turns each failed lookup into
        // null and until retries.
        val balance = until { runCatching { compose.onNodeWithText("€12.50").fetchSemanticsNode() }.getOrNull() }
        // In the dark theme the balance is readable on the window it is drawn on (at least 4.5:1 contrast).
        val window = TypedValue().also { activity.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }.data
        assertTrue(balance.contrastOn(Color(window)) >= 4.5f)
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
