/*
 * Hosts the notification channel screen. It renders the view model's state inside a Compose
 * scaffold and routes user actions back to the view model. Each channel toggle is first logged as
 * an analytics event and then passed to the view model. Closing logs a screen-closed event and
 * navigates up. Both the content and the top bar cast the untyped scaffold state to
 * NotificationState, so the view model's state must always be one.
 */
package aa

import app.payment2.NotificationChannel2 as ChannelType
import com.dormeria.passenger.R.string as NotificationStrings
import fenletro.FenleTroViewModelFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.compose.scaffold.createScaffoldView
import composables.TopAppBar
import app.navigation.navigator
import app.tracking.logEvent
import app.analytics.CloseIntent
import app.analytics.EditState
import app.analytics.Position
import app.analytics.RequirementCheck
import app.analytics.ScreenClosed

class FenleTroFragment : Fragment() {

    private val viewModel: FenleTroViewModel by viewModels { viewModelFactory() }

    private fun viewModelFactory() = FenleTroViewModelFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The remembered lambda keeps one handler instance across recompositions, so Content does
        // not receive a new callback each time. The top bar's divider follows the loading flag.
        return createScaffoldView(this, state = { viewModel.state.collectAsStateWithLifecycle() }, content = { state: State<Any>, snackBarState: SnackbarHostState ->
            Content(
                state = state.value as NotificationState,
                snackBarState = snackBarState,
                handleAction = remember<(EditAction) -> Unit> { { handleAction(it) } },
                events = (viewModel.events())
            )
        }, topBar = { enabled: State<Any> ->
            TopAppBar(
                title = stringResource(NotificationStrings.fenleTroTitle),
                showDivider = (enabled.value as NotificationState).loading,
                onClickNavigation = { handleAction(EditAction.Close) }
            )
        })
    }

    private fun handleAction(action: EditAction) {
        when (action) {
            is EditAction.EditChange -> {
                // Tracking reads the channel item as it was sent with the action, before the view
                // model toggles it.
                trackChannelToggle(action.channel)
                viewModel.toggleChannel(action.channel)
            }

            EditAction.Close -> {
                logEvent(event = ScreenClosed)
                navigator().navigateUp()
            }
        }
    }

    /**
     * Picks one of four events from the channel type and its checked flag. For example, an EMAIL
     * item with isChecked false logs CloseIntent. UNSUPPORTED falls to else and returns without
     * logging anything.
     */
    private fun trackChannelToggle(channel: NotificationState.Ready.ChannelType) {
        val event = when {
            channel.type == ChannelType.SMS && channel.isChecked -> EditState
            channel.type == ChannelType.SMS && !channel.isChecked -> RequirementCheck
            channel.type == ChannelType.EMAIL && channel.isChecked -> Position
            channel.type == ChannelType.EMAIL && !channel.isChecked -> CloseIntent
            else -> return
        }
        logEvent(event = event)
    }
}
