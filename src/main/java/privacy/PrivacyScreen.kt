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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import common.CommonStrings
import core.showAlert
import kotlinx.coroutines.launch
import registration.PrivacyPolicyLoader
import result.Result2
import text.UiText
import theme.AppTheme
import user.privacy.di.PrivacyViewModelFactory

/** The privacy destination's screen. */
fun privacyPolicyScreen(): Fragment = PrivacyFragment()

/**
 * The user's privacy settings: the privacy policy, whether analytics may track the user and whether
 * the newsletter goes to the user's e-mail address (each kept in sync with the profile by
 * [PrivacySettingsViewModel]), and the marketing and notification settings.
 */
internal class PrivacyFragment : Fragment() {
    val viewModel: PrivacySettingsViewModel by viewModels { PrivacyViewModelFactory }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.messages.collect { showAlert(UiText.fromResource(CommonStrings.error_title), it) }
        }
    }

    // Shown again (back from the account, where the e-mail may have changed), the settings are read again, so a
    // newsletter change is saved for the address and version the profile has now. The first show has them read already.
    private var shownBefore = false

    override fun onStart() {
        super.onStart()
        if (shownBefore) viewModel.reload()
        shownBefore = true
    }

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
                    val state by viewModel.state.collectAsState(EditState.Idle)
                    Column(modifier = Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        TextButton(onClick = ::openPrivacyPolicy) { Text(stringResource(R.string.privacy_policy)) }
                        (state as? EditState.Loaded)?.let { loaded ->
                            loaded.consent?.let { PrivacySwitch(stringResource(R.string.privacy_analytics_tracking), it, viewModel::track) }
                            loaded.sheet?.let { PrivacySwitch(stringResource(R.string.privacy_newsletter), it, viewModel::subscribe) }
                        }
                        TextButton(onClick = { navigator().navigate(Privacy.MarketingSettings) }) { Text(stringResource(R.string.marketing_settings_allow)) }
                        TextButton(onClick = { navigator().navigate(Privacy.FenleTro) }) { Text(stringResource(R.string.privacy_notifications)) }
                    }
                }
            }
        }
}

/** A privacy choice's switch: its pending change shows until the answer, and no other is taken meanwhile. */
@Composable
private fun PrivacySwitch(label: String, toggle: Toggle, onCheckedChange: (Boolean) -> Unit) =
    LabelledSwitch(label, toggle.pending?.enabled ?: toggle.enabled, toggle.pending == null, onCheckedChange)
