/*
 * Wraps the Material AlertDialog in two composables that build confirm and dismiss text buttons
 * from plain strings and click callbacks. showAlertDialog turns an optional body string into a
 * full-width body2 Text slot and hands every other argument unchanged to
 * showAlertDialogWithButtons, which builds the title slot and buttons and passes them on. Nothing
 * here holds visibility state, so the dialog shows for as long as the caller composes it.
 */
package composables

import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.contentColorFor
import theme.AppTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties

/**
 * Use this for a dialog whose body is just a string; for a custom body, call
 * showAlertDialogWithButtons directly.
 */
@Composable
fun showAlertDialog(
    onDismissRequest: () -> Unit,
    confirmButtonText: String,
    onClickConfirmButton: () -> Unit,
    dismissButtonText: String,
    onClickDismissButton: () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    text: String? = null,
    shape: Shape = MaterialTheme.shapes.medium,
    containerColor: Color = AppTheme.colors.dialogBackground,
    contentColor: Color = contentColorFor(containerColor),
    properties: DialogProperties = DialogProperties(),
) {
    // A null text gives a null slot, so AlertDialog lays out no body area at all instead of an
    // empty Text.
    val textContent = text?.let {
        @Composable {
            Text(
                text = it,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.body2
            )
        }
    }

    showAlertDialogWithButtons(
        onDismissRequest = onDismissRequest,
        confirmButtonText = confirmButtonText,
        onClickConfirmButton = onClickConfirmButton,
        dismissButtonText = dismissButtonText,
        onClickDismissButton = onClickDismissButton,
        modifier = modifier,
        title = title,
        shape = shape,
        containerColor = containerColor,
        contentColor = contentColor,
        properties = properties,
        content = textContent,
    )
}

/**
 * The contentColor default is worked out from the containerColor actually passed, so a custom
 * background still gets a matching text color.
 */
@Composable
fun showAlertDialogWithButtons(
    onDismissRequest: () -> Unit,
    confirmButtonText: String,
    onClickConfirmButton: () -> Unit,
    dismissButtonText: String,
    onClickDismissButton: () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    shape: Shape = MaterialTheme.shapes.medium,
    containerColor: Color = AppTheme.colors.dialogBackground,
    contentColor: Color = contentColorFor(containerColor),
    properties: DialogProperties = DialogProperties(),
    content: (@Composable () -> Unit)? = null,
) {
    // Both buttons are always supplied, so the dialog always shows two actions.
    val confirmButton: @Composable () -> Unit = {
        TextButton(onClick = onClickConfirmButton) {
            Text(text = confirmButtonText)
        }
    }

    val dismissButton: @Composable () -> Unit = {
        TextButton(onClick = onClickDismissButton) {
            Text(text = dismissButtonText)
        }
    }

    // Same null rule as the body: no title string means no title slot.
    val titleContent = title?.let {
        @Composable {
            Text(
                text = it,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.subtitle1
            )
        }
    }

    // This Material AlertDialog takes the background as backgroundColor, so containerColor is
    // mapped onto that parameter.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = confirmButton,
        modifier = modifier,
        dismissButton = dismissButton,
        title = titleContent,
        text = content,
        shape = shape,
        backgroundColor = containerColor,
        contentColor = contentColor,
        properties = properties
    )
}
