package wallet

import purchases.StartedAppTest
import androidx.compose.ui.test.onNodeWithText
import app.destination.Wallet
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import purchases.startAt
import purchases.until

@RunWith(RobolectricTestRunner::class)
class WalletScreenTest : StartedAppTest() {
    @Test
    fun walletShowsTheBalanceTheBackendKeeps() {
        backend.apiServiceRoutes.balances[PHONE] = 1250
        startAt<WalletFragment>(backend, PHONE, Wallet, started)
        until { runCatching { compose.onNodeWithText("€12.50").assertExists() }.getOrNull() }
    }

    private companion object {
        const val PHONE = "+491701234567"
    }
}
