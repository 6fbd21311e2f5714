/*
 * Hosts a Compose switch for the marketing opt-in, bound to a ConsentToggleViewModel. The view
 * model loads the value from the user's profile and saves a change through
 * SetMarketingForUserAction, which fetches the user, updates the flag on the user's version and
 * then enables or disables the marketing controller.
 */
package marketingsettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.actions.GetUserProfileAction
import app.api2.ServiceContainer
import com.dormeria.passenger.R
import marketing.SetMarketingForUserAction
import privacy.ConsentSwitch
import privacy.ConsentToggleViewModel
import result.Result2
import theme.AppTheme

/** The marketing settings destination's screen. */
fun marketingSettingsScreen(): Fragment = MarketingSettingsFragment()

/** Whether the user allows marketing (news and discounts): the profile's choice, changed with [SetMarketingForUserAction]. */
internal class MarketingSettingsFragment : Fragment() {
    // Created on first access and scoped to this fragment, so a configuration change keeps the
    // same instance.
    val viewModel: ConsentToggleViewModel by viewModels {
        viewModelFactory {
            initializer {
                val users = ServiceContainer.instance.userService
                // The loader gives null when the profile fetch does not succeed, and false when
                // the profile holds no opt-in.
                ConsentToggleViewModel(
                    { (GetUserProfileAction(users)() as? Result2.Success)?.data?.let { it.marketingOptIn ?: false } },
                    SetMarketingForUserAction(users)::invoke,
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment's view tree lifecycle, not on window
            // detach, so it lives as long as the view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    Box(Modifier.padding(24.dp)) { ConsentSwitch(stringResource(R.string.marketing_settings_allow), viewModel) }
                }
            }
        }
}
