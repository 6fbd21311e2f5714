/*
 * Draws the message center from a UiState and turns taps on its rows into the view model's events.
 * Feature collects the opened messages to navigate to them, shows a snackbar on Error, and maps
 * its own list events onto messagecenter.Event before passing them on. MessageCenterListItem
 * reports a row's click and long click through its two separate callbacks.
 */
package messagecenter.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import com.dormeria.passenger.R
import kotlinx.coroutines.flow.Flow
import messagecenter.Item
import messagecenter.UiState

/** The message center destination's screen. */
fun messageCenter(): Fragment = MessageCenterFragment()

/** What the user does on a message of the list. */
sealed class Event {
    // Becomes MessageClicked, which the view model turns into a selection toggle while a selection
    // is open.
    data class Clicked(val message: Item) : Event()
    // Becomes SelectionToggled, so a long click on an already selected message unselects it.
    data class LongClicked(val message: Item) : Event()
}

/** The message center: the list of messages; a click opens one, a long click selects it, back leaves the selection. */
@Composable
fun Feature(
    state: UiState,
    snackbarHostState: SnackbarHostState,
    actions: Flow<Item>,
    onEvent: (messagecenter.Event) -> Unit,
    onExit: () -> Unit,
    onNavigateToMessage: (Item) -> Unit,
) {
    // Keyed on the flow, so collection restarts only when another flow is passed in.
    LaunchedEffect(actions) { actions.collect(onNavigateToMessage) }
    // Read here because stringResource is composable and the effect's suspending block cannot call
    // it.
    val errorText = stringResource(R.string.message_center_error)
    // Keyed on state, so the snackbar shows each time state changes to Error, not on every
    // recomposition.
    LaunchedEffect(state) { if (state == UiState.Error) snackbarHostState.showSnackbar(errorText) }
    // Back is intercepted only while messages are selected; otherwise it falls through to other
    // back handling.
    BackHandler(enabled = state.isSelectionMode, onBack = onExit)
    val onListEvent = { event: Event ->
        onEvent(when (event) {
            is Event.Clicked -> messagecenter.Event.MessageClicked(event.message)
            is Event.LongClicked -> messagecenter.Event.SelectionToggled(event.message)
        })
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        when {
            state == UiState.Loading -> CircularProgressIndicator()
            // Checked before the general Content branch; Error and any other state draw nothing
            // here, only the snackbar.
            state is UiState.Content && state.items.isEmpty() -> Text(stringResource(R.string.message_center_empty))
            state is UiState.Content -> MessagesContent(onListEvent, state, onListEvent)
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MessageCenterListItem(item: Item, isRead: Boolean, onEvent: (Event) -> Unit, onClickMessage: (Event) -> Unit) {
    Column(
        Modifier.fillMaxWidth()
            .combinedClickable(onLongClick = { onEvent(Event.LongClicked(item)) }, onClick = { onClickMessage(Event.Clicked(item)) })
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Unread messages stand out by a bold title.
        Text(item.title, fontWeight = if (isRead) FontWeight.Normal else FontWeight.Bold)
        Text(item.text, maxLines = 2)
    }
}
