/*
 * Turns each emitted UiText into a short snackbar with no action, resolving the text through the
 * held Context.
 */
package app.registration.ui

import android.content.Context
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector
import text.UiText

internal class MessageCollector(
    private val snackbarHostState: SnackbarHostState,
    private val context: Context,
) : FlowCollector<UiText> {
    override suspend fun emit(value: UiText) {
        showMessage(value)
    }

    private suspend fun showMessage(message: UiText) {
        // Suspends while the short snackbar shows, so later messages queue behind it.
        snackbarHostState.showSnackbar(
            message = message.asString(context),
            duration = SnackbarDuration.Short,
        )
    }
}
