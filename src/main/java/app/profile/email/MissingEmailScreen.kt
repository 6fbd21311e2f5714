package app.profile.email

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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.actions.GetUserProfileAction
import app.api2.ServiceContainer
import app.destination.MissingEmail
import app.navigation.navigator
import app.support.SupportComponentDependencies
import app.useractions.EditUserProfileAction
import com.dormeria.passenger.R
import composables.LabeledOutlinedTextField
import composables.RoundedFilledButton
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.await
import text.UiText
import theme.AppTheme
import user.privacy.di.PrivacyFeatureDependencies

/** The missing e-mail destination's screen. */
fun emailScreen(): Fragment = MissingEmailFragment()

/** Asks a user whose provider needs an e-mail address for one; once saved (or no longer needed) the start goes on. */
class MissingEmailFragment : Fragment() {
    internal val viewModel: EmailViewModel by viewModels {
        viewModelFactory {
            initializer<EmailViewModel> {
                val users = ServiceContainer.instance.userService
                MissingEmailViewModel(
                    GetUserProfileAction(users),
                    EditUserProfileAction(users, PrivacyFeatureDependencies().createRepository(SupportComponentDependencies.get().apiService)),
                    EmailValidator(),
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppTheme { MissingEmailContent(viewModel) } }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            Single.ambArray(viewModel.onLoaded, viewModel.closeEvents).await()
            // An address saved while the app was left lets the start go on once the user is back in it.
            viewLifecycleOwner.withStarted { navigator().complete(MissingEmail) }
        }
    }
}

@Composable
private fun MissingEmailContent(viewModel: EmailViewModel) {
    // Kept with the screen made again (a theme or language switch), as the view model keeps the address it saves.
    var email by rememberSaveable { mutableStateOf("") }
    val valid by remember { viewModel.emailValidity.asFlow() }.collectAsState(false)
    val editing by remember { viewModel.editingState.asFlow() }.collectAsState(true)
    val message by remember { viewModel.navigationEvents.asFlow() }.collectAsState(null)
    Column(modifier = Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        LabeledOutlinedTextField(
            value = email,
            // The view model's submitEmail takes the typed address without the spaces around it (as the
            // registration sends it); its cancelEdit saves it.
            onValueChange = { email = it; viewModel.submitEmail(it.trim()) },
            label = UiText.fromResource(R.string.missing_email_label),
            modifier = Modifier.fillMaxWidth(),
            enabled = editing,
        )
        RoundedFilledButton(text = stringResource(R.string.missing_email_save), checked = valid && editing, onClick = viewModel::cancelEdit)
        message?.let { Text(it.resolve(), color = AppTheme.colors.error) }
    }
}
