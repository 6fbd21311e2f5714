/*
 * Draws the message center's top app bar, switching between a plain titled bar and a selection bar
 * driven by the selected count. The selection bar shows the count, a select-all action and a
 * button that opens a delete confirmation dialog. Deletion is reported to the caller only after
 * the user confirms in that dialog.
 */
package messagecenter.ui

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import app.resources2.ResourceIds
import composables.showAlertDialog as AlertDialog
import composables.TopAppBar
import composables.pluralResource
import icons.IconIds
import messagecenter.PluralIds
import theme.appColors

/**
 * Plain bar: the navigation icon goes back, and the select-all icon, which has no content
 * description, appears only when showSelectAllButton is true.
 */
@Composable
private fun DefaultTopAppBar(showSelectAllButton: Boolean, onClickSelectAll: () -> Unit, onClickBack: () -> Unit) {
    TopAppBar(
        title = stringResource(id = ResourceIds.messageCenterTitle),
        onClickNavigation = onClickBack,
        content = {
            if (showSelectAllButton) {
                IconButton(onClick = onClickSelectAll) {
                    Icon(imageVector = Icons.Default.SelectAll, contentDescription = null)
                }
            }
        },
    )
}

@Composable
fun MessageCenterTopAppBar(
    onClickBackButton: () -> Unit,
    onClickCloseSelectionButton: () -> Unit,
    onClickSelectAllButton: () -> Unit,
    onClickDeleteSelectedButton: () -> Unit,
    showSelectAll: Boolean,
    selectedCount: Int,
) {
    // Any positive count switches to selection mode; zero or a negative count falls back to the
    // default bar.
    when {
        selectedCount > 0 -> {
            SelectionTopAppBar(selectedCount, onClickCloseSelectionButton, onClickSelectAllButton, onClickDeleteSelectedButton)
        }
        else -> {
            DefaultTopAppBar(showSelectAll, onClickSelectAllButton, onClickBackButton)
        }
    }
}

@Composable
private fun SelectionTopAppBar(
    selectedCount: Int,
    onClickCloseSelectionButton: () -> Unit,
    onClickSelectAllButton: () -> Unit,
    onClickDeleteSelectedButton: () -> Unit,
) {
    // Remembered dialog visibility lives only while the selection bar is composed, so leaving
    // selection mode resets it to hidden.
    var isSelectionMenuExpanded by remember { mutableStateOf(false) }
    if (isSelectionMenuExpanded) {
        val title = pluralResource(PluralIds.deleteSelectedMessages, selectedCount)
        // selectedCount is passed both as the plural quantity and as the format argument, e.g. 3
        // picks the plural form and fills in "3".
        val text = pluralResource(PluralIds.deleteSelectedMessagesText, selectedCount, arrayOf(selectedCount))
        val confirmButtonText = stringResource(id = ResourceIds.delete)
        val dismissButtonText = stringResource(id = ResourceIds.cancel)
        // Dismissing, cancelling and confirming all hide the dialog, and only confirming calls
        // onClickDeleteSelectedButton, after the flag is cleared.
        AlertDialog(
            onDismissRequest = { isSelectionMenuExpanded = false },
            confirmButtonText = confirmButtonText,
            onClickConfirmButton = {
                isSelectionMenuExpanded = false
                onClickDeleteSelectedButton.invoke()
            },
            dismissButtonText = dismissButtonText,
            onClickDismissButton = { isSelectionMenuExpanded = false },
            title = title,
            text = text,
        )
    }

    TopAppBar(
        title = pluralResource(PluralIds.selectedMessages, selectedCount, arrayOf(selectedCount)),
        iconRes = IconIds.close,
        contentDescriptionRes = ResourceIds.closeSelection,
        onClickNavigation = onClickCloseSelectionButton,
        content = {
            IconButton(onClick = onClickSelectAllButton) {
                Icon(imageVector = Icons.Default.SelectAll, contentDescription = null)
            }
            IconButton(onClick = { isSelectionMenuExpanded = true }) {
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = pluralResource(PluralIds.deleteSelectedMessages, selectedCount),
                    tint = appColors().iconTint,
                )
            }
        },
    )
}
