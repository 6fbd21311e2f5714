package marketingsettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.actions.GetUserProfileAction
import app.api2.ServiceContainer
import com.dormeria.passenger.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import marketing.SetMarketingForUserAction
import result.Result2
import theme.AppTheme

/** The marketing settings destination's screen. */
fun marketingSettingsScreen(): Fragment = MarketingSettingsFragment()

/** Whether the user allows marketing (news and discounts): the profile's choice, changed with [SetMarketingForUserAction]. */
internal class MarketingSettingsViewModel(
    getUserProfile: GetUserProfileAction,
    private val setMarketing: SetMarketingForUserAction,
) : ViewModel() {
    private val allowed = MutableStateFlow<Boolean?>(null)
    val allowsMarketing: StateFlow<Boolean?> = allowed

    init {
        viewModelScope.launch { allowed.value = (getUserProfile() as? Result2.Success)?.data?.marketingOptIn ?: false }
    }

    /** A change the backend refuses is taken back. */
    fun allowMarketing(allow: Boolean) {
        val before = allowed.value
        allowed.value = allow
        viewModelScope.launch { if (setMarketing(allow) is Result2.Failure) allowed.value = before }
    }
}

internal class MarketingSettingsFragment : Fragment() {
    val viewModel: MarketingSettingsViewModel by viewModels {
        viewModelFactory {
            initializer {
                val users = ServiceContainer.instance.userService
                MarketingSettingsViewModel(GetUserProfileAction(users), SetMarketingForUserAction(users))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    val allowed by viewModel.allowsMarketing.collectAsState()
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(24.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(stringResource(R.string.marketing_settings_allow))
                        Switch(checked = allowed == true, enabled = allowed != null, onCheckedChange = viewModel::allowMarketing)
                    }
                }
            }
        }
}
