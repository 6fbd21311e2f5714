/*
 * Shows the wallet balance in a fragment whose Compose content fetches the wallet once from the
 * API service. While the request is in flight only the heading is shown. A success becomes the
 * amount, formatted as money for the default locale, and a failure becomes a not-loaded message.
 */
package wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import app.api.ApiResult
import app.destination.Wallet
import app.payment3.MoneyFormatter
import app.support.SupportComponentDependencies
import com.dormeria.passenger.R
import payment.Money
import text.UiText
import theme.AppTheme
import java.util.Locale

/** The wallet screen (destination [Wallet]). */
fun walletScreen(): Fragment = WalletFragment()

/** Shows the balance of the user's wallet, as the backend tells it. */
class WalletFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Composition is disposed when the view tree's lifecycle is destroyed, so it ends with
            // the fragment's view rather than when the view leaves the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppTheme { WalletContent() } }
        }
}

@Composable
private fun WalletContent() {
    // Null while loading.
    val balance: UiText? by produceState<UiText?>(null) {
        // produceState starts this block when WalletContent enters the composition and cancels it
        // when WalletContent leaves, so each new fragment view fetches again.
        value = when (val wallet = SupportComponentDependencies.instance.apiService.fetchWallet()) {
            is ApiResult.Success -> MoneyFormatter(Locale.getDefault()).format(Money(wallet.data.amount, wallet.data.currency), false)
            is ApiResult.Failure -> UiText.fromResource(R.string.wallet_not_loaded)
        }
    }
    Column(modifier = Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(stringResource(R.string.wallet_balance))
        // Nothing is drawn under the heading until the block above sets a value.
        balance?.let { Text(it.resolve()) }
    }
}
