/*
 * Shows the message center as a fragment that draws a Compose scaffold from a view model's state
 * flow. The view model comes from ViewModelProvider with a shared factory, scoped to this
 * fragment. The scaffold collects that state once and passes it to both the content and the top
 * bar. Clicks become view model events, while opening a message and going back go through the
 * navigator.
 */
package messagecenter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.State
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.compose.scaffold.createScaffoldView
import app.destination.MessageCenter
import messagecenter.Event
import messagecenter.MessageCenterViewModel
import messagecenter.UiState
import messagecenter.ViewModelFactory
import app.navigation.navigator
import app.fragment.BackPressHandler
import screens.Screen

class MessageCenterFragment : Fragment(), Screen, BackPressHandler {
    /** Back while selecting leaves the selection: the activity's back callback, back on top once the app returns, asks the screen. */
    override fun onBackPressed() = viewModel.state.value.isSelectionMode.also { if (it) viewModel.onEvent(Event.ScreenClosed) }

    /**
     * Built on first use, which may be onBackPressed or onCreateView; either must run while the
     * fragment is attached, since the provider needs its view model store.
     */
    private val viewModel: MessageCenterViewModel by lazy { createViewModel(this) }

    private fun createViewModel(fragment: MessageCenterFragment): MessageCenterViewModel {
        return ViewModelProvider(fragment, ViewModelFactory)
            .get(MessageCenterViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The state is given as a lambda so that collectAsStateWithLifecycle runs inside
        // composition and stops collecting below STARTED. In the top bar, select-all shows only
        // for Content with items: Content with three items and two selected messages shows
        // select-all and a count of 2. DeleteSelected sends the messages list as read at click
        // time.
        return createScaffoldView(
            fragment = this,
            state = { viewModel.state.collectAsStateWithLifecycle() },
            content = { uiState, snackbarHostState ->
                Feature(
                    state = uiState.value as UiState,
                    snackbarHostState = snackbarHostState,
                    actions = viewModel.actions,
                    onEvent = viewModel::onEvent,
                    onExit = { viewModel.onEvent(Event.ScreenClosed) },
                    onNavigateToMessage = { message ->
                        val destination = MessageCenter.Message(message.messageId)
                        navigator().navigateTo(destination)
                    }
                )
            },
            topBar = { state ->
                @Suppress("UNCHECKED_CAST") val uiState = state as State<UiState>

                MessageCenterTopAppBar(
                    onClickBackButton = navigator()::navigateBack,
                    onClickCloseSelectionButton = { viewModel.onEvent(Event.ScreenClosed) },
                    onClickSelectAllButton = { viewModel.onEvent(Event.SelectAll) },
                    onClickDeleteSelectedButton = { viewModel.onEvent(Event.DeleteSelected(uiState.value.messages)) },
                    showSelectAll = (uiState.value as? UiState.Content)?.items?.isNotEmpty() == true,
                    selectedCount = uiState.value.messages.size
                )
            }
        )
    }
}
