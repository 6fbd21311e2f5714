/*
 * Draws the details and permissions steps of registration from the ScreenState content handed in.
 * Apart from the scroll position, the composables hold no state of their own. Every tap, edit or
 * toggle becomes a ClickableText passed to onChangeEvent. Text fields and switches show only what
 * the state says, so they change only when a new state arrives.
 */
package app.registration.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.registration.ClickableText
import app.registration.ClickableText.Navigation.Consent
import app.registration.R
import app.registration.ScreenState

/** The details step: the names and e-mail, the toggles, the legal links and going on. */
@Composable
internal fun DetailsContent(state: ScreenState.Ready.Content.Details, onChangeEvent: (ClickableText) -> Unit) {
    // Padding is applied after verticalScroll, so it sits inside the scrolling area and scrolls
    // with the content.
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(8.dp)) {
        // The field always shows text.value. Typing turns the new text into an event via
        // text.onValueChange and does not change the field directly.
        state.texts.forEach { text ->
            OutlinedTextField(
                value = text.value,
                onValueChange = { onChangeEvent(text.onValueChange(it)) },
                label = { Text(text.label.asString()) },
                isError = text.error != null,
                modifier = Modifier.fillMaxWidth(),
            )
            // An error line appears under the field only when error is non-null, the same
            // condition that marks the field with isError.
            text.error?.let { Text(it.asString()) }
        }
        state.toggles.forEach { toggle ->
            Row(Modifier.toggleable(toggle.isChecked) { onChangeEvent(toggle.onToggle(it)) }, verticalAlignment = Alignment.CenterVertically) {
                Switch(checked = toggle.isChecked, onCheckedChange = null)
                Text(toggle.title.asString())
            }
        }
        state.links.forEach { link ->
            TextButton(onClick = { onChangeEvent(ClickableText.Form.Choice.Link(link.changeEvent.url)) }) { Text(link.text.asString()) }
        }
        if (state.isProgressVisible) LinearProgressIndicator(Modifier.fillMaxWidth())
        // Whether the button is enabled depends only on isContinueEnabled. The progress bar above
        // it does not disable it.
        Button(onClick = { onChangeEvent(ClickableText.Form.Submit) }, enabled = state.isContinueEnabled, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.registration_continue))
        }
    }
}

/** The permissions step: a switch a consent, its link, going back and going on. */
@Composable
internal fun PermissionsContent(state: ScreenState.Ready.Content.Permissions, onChangeEvent: (ClickableText) -> Unit) {
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(8.dp)) {
        state.items.forEach { item ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the texts all the width the switch leaves, which keeps the
                // switch at the row's end.
                Column(Modifier.weight(1f)) {
                    Text(item.title.asString())
                    Text(item.description.asString())
                }
                // The consent kind is found by name, so ANALYTICS maps to Consent.Kind.ANALYTICS
                // no matter how either enum is ordered. A permission type whose name is missing
                // from Consent.Kind makes valueOf throw IllegalArgumentException.
                Switch(
                    checked = item.isGranted,
                    onCheckedChange = { onChangeEvent(ClickableText.Navigation.Consent(Consent.Kind.valueOf(item.permissionType.name), it)) },
                )
            }
            // A link button is shown only for items that have a link, and it sends Navigation.Open
            // with the link's URL.
            item.link?.let { link ->
                TextButton(onClick = { onChangeEvent(ClickableText.Navigation.Open(link.url)) }) { Text(link.title.asString()) }
            }
        }
        // While isUpdating is set, the progress bar shows and continue is disabled, but Back stays
        // usable.
        if (state.isUpdating) LinearProgressIndicator(Modifier.fillMaxWidth())
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            TextButton(onClick = { onChangeEvent(ClickableText.ClickEvent.Back) }) { Text(stringResource(R.string.registration_back)) }
            // Being disabled during an update stops a second tap from sending another
            // UpdatePermissions while one is still running.
            Button(onClick = { onChangeEvent(ClickableText.Navigation.UpdatePermissions) }, enabled = !state.isUpdating) {
                Text(stringResource(R.string.registration_continue))
            }
        }
    }
}
