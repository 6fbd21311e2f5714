package aa

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.Flow
import text.UiText

/** What the user does on the notification settings screen. */
sealed class EditAction {
    /** Turns [channel] on when it is off, off when it is on. */
    data class EditChange(val channel: NotificationState.Ready.ChannelType) : EditAction()

    data object Close : EditAction()
}

/** The channels, each with its switch and, while on, its hint; [events] show as snackbars. */
@Composable
fun Content(state: NotificationState, snackBarState: SnackbarHostState, handleAction: (EditAction) -> Unit, events: Flow<UiText>) {
    val context = LocalContext.current
    LaunchedEffect(events) { events.collect { snackBarState.showSnackbar(it.asString(context)) } }
    Column {
        (state as? NotificationState.Ready)?.channelTypes?.forEach { channel ->
            Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(channel.title.asString())
                    channel.visiblePrivateHint?.let { Text(it.asString()) }
                }
                Switch(checked = channel.isChecked, enabled = !state.loading, onCheckedChange = { handleAction(EditAction.EditChange(channel)) })
            }
        }
    }
}
