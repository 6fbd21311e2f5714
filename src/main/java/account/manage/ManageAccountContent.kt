/*
 * Draws the manage account screen as a column of full-width text rows, and each row sends its
 * action through onAction. The rows for customer id, email confirmation, concessionary fare and
 * privacy appear only when the state holds them. Messages from events appear as snackbars with a
 * retry button.
 */
package account.manage

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.Flow
import resources.ManageAccountStrings
import text.UiText

/** The user's name, phone number and e-mail, each opening its editing; the account's deletion; errors as snackbars offering a retry. */
@Composable
internal fun ManageAccountContent(
    state: ManageAccountViewState,
    snackbarHostState: SnackbarHostState,
    onAction: (ManageAccountAction) -> Unit,
    events: Flow<UiText>,
) {
    val context = LocalContext.current
    // Keyed on events, so collection restarts only when a different flow is passed, not on each
    // recomposition.
    LaunchedEffect(events) {
        events.collect {
            // showSnackbar suspends until the snackbar goes away, so messages show one after
            // another.
            val result = snackbarHostState.showSnackbar(it.asString(context), context.getString(ManageAccountStrings.retry))
            // Only pressing retry acts; a dismissed or timed-out snackbar does nothing.
            if (result == SnackbarResult.ActionPerformed) onAction(ManageAccountAction.Retry)
        }
    }
    Column(Modifier.fillMaxWidth()) {
        Entry(state.fullName) { onAction(ManageAccountAction.EditName) }
        // The customer id can only be read; its click does nothing.
        state.customerId?.let { Entry(it.resolve()) {} }
        Entry(state.phoneNumber) { onAction(ManageAccountAction.EditPhone) }
        Entry(state.emailText.resolve()) { onAction(ManageAccountAction.EditEmail) }
        if (state.showEmailConfirmationText) Entry(stringResource(ManageAccountStrings.emailConfirmation)) {}
        state.concessionaryFare?.let {
            Entry(stringResource(ManageAccountStrings.concessionaryFare)) { onAction(ManageAccountAction.EditConcessionaryFare(it)) }
        }
        if (state.showPermissionCenter) Entry(stringResource(ManageAccountStrings.privacy)) { onAction(ManageAccountAction.Privacy) }
        // Disabled while the state is loading.
        TextButton(onClick = { onAction(ManageAccountAction.DeleteAccount) }, enabled = !state.loading) {
            Text(stringResource(ManageAccountStrings.deleteAccount))
        }
    }
}

@Composable
private fun Entry(text: String, onClick: () -> Unit) {
    // clickable comes before padding, so taps on the padded area also count.
    Text(text, Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp))
}
