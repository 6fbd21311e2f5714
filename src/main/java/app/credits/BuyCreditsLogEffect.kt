/*
 * Reports an error: when debug logging is enabled it logs the UiText with a BuyCredits prefix. It
 * then shows the error as an indefinite snackbar with the shared action label.
 */
package app.credits

import android.content.Context
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import app.logging.LogLevel
import app.logging.Logger
import app.resources2.ResourceIds
import kotlinx.coroutines.CoroutineScope
import text.UiText

suspend fun BuyCreditsLogEffect(
    coroutineScope: CoroutineScope,
    price: UiText,
    snackbarHostState: SnackbarHostState,
    context: Context,
) {
    // The check skips building the interpolated log string when debug logging is off.
    if (Logger.isEnabled(LogLevel.DEBUG)) {
        Logger.debug(coroutineScope, "BuyCredits: $price")
    }
    snackbarHostState.showSnackbar(
        message = price.asString(context),
        actionLabel = context.getString(ResourceIds.snackbarActionLabel),
        duration = SnackbarDuration.Indefinite,
    )
}
