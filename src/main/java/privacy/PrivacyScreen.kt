package privacy

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.actions.GetUserProfileAction
import app.api2.ServiceContainer
import app.destination.Privacy
import app.navigation.navigator
import com.dormeria.passenger.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import registration.PrivacyPolicyLoader
import registration.UserTrackingUpdater
import result.Result2
import theme.AppTheme
import userprofile.UserProfileRepository

/** The privacy destination's screen. */
fun privacyPolicyScreen(): Fragment = PrivacyFragment()

/**
 * The user's privacy settings: the privacy policy, whether analytics may track the user (changed with
 * [UserTrackingUpdater]), and the marketing and notification settings.
 */
internal class PrivacyViewModel(
    private val loadPrivacyPolicyUrl: PrivacyPolicyLoader,
    getUserProfile: GetUserProfileAction,
    private val updateTracking: UserTrackingUpdater,
) : ViewModel() {
    private val tracking = MutableStateFlow<Boolean?>(null)
    val allowsTracking: StateFlow<Boolean?> = tracking

    init {
        viewModelScope.launch { tracking.value = (getUserProfile() as? Result2.Success)?.data?.analyticsOptIn ?: false }
    }

    /** A change the backend refuses is taken back. */
    fun allowTracking(allow: Boolean) {
        val before = tracking.value
        tracking.value = allow
        viewModelScope.launch { if (updateTracking(allow) is Result2.Failure) tracking.value = before }
    }

    suspend fun privacyPolicyUrl(): String? = (loadPrivacyPolicyUrl() as? Result2.Success)?.data
}

internal class PrivacyFragment : Fragment() {
    val viewModel: PrivacyViewModel by viewModels {
        viewModelFactory {
            initializer {
                val services = ServiceContainer.instance
                val users = services.userService
                PrivacyViewModel(
                    PrivacyPolicyLoader(services.appSettings),
                    GetUserProfileAction(users),
                    UserTrackingUpdater(users, UserProfileRepository(users), GetUserProfileAction(users)),
                )
            }
        }
    }

    private fun openPrivacyPolicy() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.privacyPolicyUrl()?.let { startActivity(Intent(Intent.ACTION_VIEW, it.toUri())) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    val allowed by viewModel.allowsTracking.collectAsState()
                    Column(modifier = Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        TextButton(onClick = ::openPrivacyPolicy) { Text(stringResource(R.string.privacy_policy)) }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(stringResource(R.string.privacy_analytics_tracking))
                            Switch(checked = allowed == true, enabled = allowed != null, onCheckedChange = viewModel::allowTracking)
                        }
                        TextButton(onClick = { navigator().navigate(Privacy.MarketingSettings) }) { Text(stringResource(R.string.marketing_settings_allow)) }
                        TextButton(onClick = { navigator().navigate(Privacy.FenleTro) }) { Text(stringResource(R.string.privacy_notifications)) }
                    }
                }
            }
        }
}
