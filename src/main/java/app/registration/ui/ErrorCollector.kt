/*
 * Turns each emitted UiText into an indefinite snackbar with an action label, resolving both
 * strings through the held Context.
 */
package app.registration.ui

import android.content.Context
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import app.resources2.ResourceIds
import kotlinx.coroutines.flow.FlowCollector
import text.UiText

internal class ErrorCollector(
    private val snackbarHostState: SnackbarHostState,
    private val context: Context,
) : FlowCollector<UiText> {
    override suspend fun emit(value: UiText) {
        showError(value)
    }

    private suspend fun showError(error: UiText) {
        // Suspends until the snackbar is dismissed or its action is pressed, so the next error
        // waits until then.
        snackbarHostState.showSnackbar(
            message = error.asString(context),
            actionLabel = context.getString(ResourceIds.error_snackbar_action),
            duration = SnackbarDuration.Indefinite,
        )
    }
}
