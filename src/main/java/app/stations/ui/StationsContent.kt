/*
 * Draws the stations screen in either single or tabbed layout, depending on the state, and
 * forwards user actions to onEvent. Separately, it shows each message from a flow as a snackbar.
 */
package app.stations.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.page.StationsViewEvent
import app.page.StationsViewState
import app.resources2.ResourceIds
import text.UiText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

@Composable
fun StationsContent(
    state: StationsViewState,
    snackbarHostState: SnackbarHostState,
    messages: Flow<UiText>,
    onEvent: (StationsViewEvent) -> Unit
) {
    when (state) {
        is StationsViewState.SingleView -> SectionContent(
            state = state.tab,
            modifier = Modifier.fillMaxSize()
        ) {
            onEvent(StationsViewEvent.Refresh)
        }

        is StationsViewState.TabbedView -> TabbedView(
            state = state,
            modifier = Modifier.fillMaxSize(),
            onEvent = onEvent
        )
    }

    // The context is read during composition because composition locals cannot be read inside the
    // coroutine below.
    val context = LocalContext.current
    // Keyed on Unit, the collector starts once on entering composition and is not restarted when
    // state changes. showSnackbar suspends until dismissed, so messages are shown one at a time in
    // arrival order.
    LaunchedEffect(Unit) {
        messages.collect { message ->
            snackbarHostState.showSnackbar(
                message = message.asString(context),
                actionLabel = context.getString(ResourceIds.dismissLabel),
                duration = SnackbarDuration.Indefinite
            )
        }
    }
}
