package privacy

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.api2.ServiceContainer
import app.destination.Privacy
import app.navigation.navigator
import com.dormeria.passenger.R
import kotlinx.coroutines.launch
import registration.PrivacyPolicyLoader
import registration.UserTrackingUpdater
import result.Result2
import theme.AppTheme
import user.privacy.di.PrivacyViewModelFactory

/** The privacy destination's screen. */
fun privacyPolicyScreen(): Fragment = PrivacyFragment()

/**
 * The user's privacy settings: the privacy policy, whether analytics may track the user (changed with
 * [UserTrackingUpdater]), and the marketing and notification settings.
 */
internal class PrivacyFragment : Fragment() {
    val viewModel: ConsentToggleViewModel by viewModels { PrivacyViewModelFactory }

    private fun openPrivacyPolicy() {
        viewLifecycleOwner.lifecycleScope.launch {
            (PrivacyPolicyLoader(ServiceContainer.instance.appSettings)() as? Result2.Success)?.data
                ?.let { startActivity(Intent(Intent.ACTION_VIEW, it.toUri())) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    Column(modifier = Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        TextButton(onClick = ::openPrivacyPolicy) { Text(stringResource(R.string.privacy_policy)) }
                        ConsentSwitch(stringResource(R.string.privacy_analytics_tracking), viewModel)
                        TextButton(onClick = { navigator().navigate(Privacy.MarketingSettings) }) { Text(stringResource(R.string.marketing_settings_allow)) }
                        TextButton(onClick = { navigator().navigate(Privacy.FenleTro) }) { Text(stringResource(R.string.privacy_notifications)) }
                    }
                }
            }
        }
}
