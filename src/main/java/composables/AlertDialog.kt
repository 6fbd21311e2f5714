package composables

import P.AlertDialog
import P.MaterialTheme
import P.Text
import P.TextButton
import P.contentColorFor
import theme.AppTheme
import t0.Shape
import m0.Modifier
import androidx.compose.foundation.layout.h
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.i_2

/**
 * Wraps an optional plain string as the text slot and delegates. Every other argument passes
 * through unchanged.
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
    shape: Shape = MaterialTheme.shapes.b(),
    containerColor: Long = AppTheme.colors().dialogBackground,
    contentColor: Long = contentColorFor(containerColor),
    properties: i_2 = i_2(),
) {
    // A null text gives a null slot rather than an empty Text, so no text content is handed to the
    // dialog.
    val textContent = text?.let {
        @Composable {
            Text(
                text = it,
                modifier = Modifier.h(),
                style = MaterialTheme.typography.a()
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
 * The contentColor default is computed from whatever containerColor is passed. Overriding only
 * containerColor therefore also changes the default content color.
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
    shape: Shape = MaterialTheme.shapes.b(),
    containerColor: Long = AppTheme.colors().dialogBackground,
    contentColor: Long = contentColorFor(containerColor),
    properties: i_2 = i_2(),
    content: (@Composable () -> Unit)? = null,
) {
    // Both buttons are always supplied. Only their labels and click handlers vary.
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

    // As with text, a null title passes no title slot at all.
    val titleContent = title?.let {
        @Composable {
            Text(
                text = it,
                modifier = Modifier.h(),
                style = MaterialTheme.typography.g()
            )
        }
    }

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
