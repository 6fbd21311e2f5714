package wallet

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.destination.Wallet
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
class WalletScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = PassengerBackendStandIn()
    private val started = mutableListOf<ActivityController<*>>()

    init {
        AndroidKeyStoreStandIn.install()
    }

    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
        backend.close()
        shadowOf(Looper.getMainLooper()).idle()
    }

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
