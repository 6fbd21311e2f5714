/*
 * Handles a message: onCreditsChanged runs before the snackbar, because showSnackbar with
 * Indefinite duration suspends until the user dismisses it or taps the action.
 */
package app.credits

import android.content.Context
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import app.resources2.ResourceIds
import text.UiText

suspend fun BuyCreditsSnackbarEffect(
    message: UiText,
    onCreditsChanged: () -> Unit,
    snackbarHostState: SnackbarHostState,
    context: Context,
) {
    onCreditsChanged()
    snackbarHostState.showSnackbar(
        message = message.asString(context),
        actionLabel = context.getString(ResourceIds.snackbarActionLabel),
        duration = SnackbarDuration.Indefinite,
    )
}
