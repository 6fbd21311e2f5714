package auth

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import app.authentication.AuthenticationConfig.AuthenticationUsage
import app.destination.Authentication
import app.navigation.navigator
import com.dormeria.passenger.R
import composables.LabeledOutlinedTextField
import composables.RoundedFilledButton
import features.Feature
import features.FeatureSet
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import navigation.MapHost
import screens.Screen
import text.UiText
import theme.AppTheme

/** The sign-in screen of a new user (destination [Authentication]). */
fun authScreen(): Fragment = AuthFragment()

/**
 * Signs a user in by phone number and verification code; once signed in, the app's start goes on. For
 * [AuthenticationUsage.PHONENUMBER_UPDATE] (argument [USAGE]) the code confirms the signed-in user's new
 * number instead, and the screen closes once it is saved.
 */
class AuthFragment : Fragment(), FeatureSet, Screen {
    /**
     * A refused request here (no user signed in yet) must not send the user to a new sign-in screen; a signed-in user
     * changing their number whom the backend signs out is sent to the sign-in.
     */
    override val features get() = if (usage == AuthenticationUsage.PHONENUMBER_UPDATE) emptySet() else setOf(Feature.Unauthorized)

    /** The drawer stays closed here: a user signing in is offered none of its screens (the account, its settings). */
    override val locksDrawer = true

    private val usage get() = arguments?.getString(USAGE)?.let(AuthenticationUsage::valueOf) ?: AuthenticationUsage.REGISTRATION

    internal val viewModel: AuthViewModel by viewModels { SignInFactory.viewModelFactory(usage) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { AppTheme { AuthContent(viewModel) } }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host's start checks pick the screen after sign-in (registration, onboarding, ...).
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.logins.collect { (activity as? MapHost)?.mapHost?.complete(Authentication) }
            }
        }
        if (usage == AuthenticationUsage.PHONENUMBER_UPDATE) {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.state.first { it.signedIn }
                // A number changed while the app was left goes back once the user is back in it.
                viewLifecycleOwner.withStarted { navigator().navigateBack() }
            }
        }
    }

    companion object {
        const val USAGE = "usage"
    }
}

@Composable
private fun AuthContent(viewModel: AuthViewModel) {
    val state by viewModel.state.collectAsState()
    val codeSent = state.codesSent > 0
    Column(
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        LabeledOutlinedTextField(
            value = state.phoneNumber,
            onValueChange = viewModel::onPhoneNumberChanged,
            label = UiText.fromResource(R.string.auth_phone_number),
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.busy,
            imeAction = ImeAction.Next,
        )
        if (!codeSent) {
            RoundedFilledButton(
                text = stringResource(R.string.auth_request_code),
                checked = state.phoneNumber.isNotBlank() && !state.busy && state.resendIn == 0,
                onClick = viewModel::requestCode,
            )
        } else {
            LabeledOutlinedTextField(
                value = state.code,
                onValueChange = viewModel::onCodeChanged,
                label = UiText.fromResource(R.string.auth_verification_code),
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.busy,
                imeAction = ImeAction.Done,
            )
            RoundedFilledButton(
                text = stringResource(R.string.auth_sign_in),
                checked = state.code.isNotBlank() && !state.busy,
                onClick = viewModel::signIn,
            )
            // Another code can be requested once the countdown of the one sent ends (the rest of it in a screen made again).
            val resend = stringResource(R.string.auth_resend_code)
            RoundedFilledButton(
                text = if (state.resendIn > 0) "$resend (${state.resendIn})" else resend,
                checked = state.resendIn == 0 && !state.busy,
                onClick = viewModel::requestCode,
            )
        }
        state.error?.let { Text(it.resolve(), color = AppTheme.colors.error) }
        if (state.signedIn) Text(stringResource(R.string.auth_signed_in))
    }
}
