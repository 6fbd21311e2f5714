package payments.overview

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.activity.compose.BackHandler
import app.review.screen.ScreenAction
import app.review.screen.ViewState
import app.tracking.TrackingEvents
import com.dormeria.passenger.R

/** Asks before the payment method [title] is deleted. */
@Composable
internal fun ConfirmSelectionDialog(title: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.payment_method_delete_title)) },
        text = { Text(title) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.payment_method_delete_confirm)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.payment_method_delete_cancel)) } },
    )
}

/** The sheet of the open selection mode: one row per item; a tap logs the item's event and hands its action on. */
@Composable
internal fun PaymentsMethodSelectionSheetContent(
    selectionMode: ViewState.SelectionMode,
    onUiEvent: (ScreenAction) -> Unit,
    modifier: Modifier = Modifier,
    onBackPress: () -> Unit,
) {
    BackHandler(onBack = onBackPress)
    Column(modifier = modifier.fillMaxWidth()) {
        selectionMode.items.forEach { item ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable {
                    item.clickEvent.analyticsEvent?.let { TrackingEvents.logEvent(it) }
                    onUiEvent(item.clickEvent)
                }.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(item.icon, contentDescription = null, modifier = Modifier.padding(end = 16.dp))
                Text(item.title.asString())
            }
        }
    }
}
