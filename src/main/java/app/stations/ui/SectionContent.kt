/*
 * Picks the composable for a single tab with an exhaustive when over the tab state. Only
 * Connections receives the refresh callback, and the modifier is passed through unchanged.
 */
package app.stations.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.page.StationsViewState

@Composable
fun SectionContent(
    state: StationsViewState.Tab,
    modifier: Modifier = Modifier,
    onRefresh: () -> Unit,
) {
    when (state) {
        is StationsViewState.Tab.Connections -> ConnectionsContent(
            state = state,
            modifier = modifier,
            onRefresh = onRefresh,
        )

        is StationsViewState.Tab.Details -> DetailsContent(
            state = state,
            modifier = modifier
        )
    }
}
