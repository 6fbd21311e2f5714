package ready.state

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.search.ui.SearchItem
import components.SearchStateContent as SearchStateList
import search.SearchStateContent

/** The search before any text is typed: the user's favorites, each removable from the list. */
@Composable
fun SearchReadyContent(
    state: SearchStateContent.ReadyState,
    onEvent: (SearchItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    SearchStateList(
        state = SearchStateContent.State(state.favorites, emptyList(), SearchStateContent.State.Kind.General),
        onEvent = onEvent,
        modifier = modifier,
    )
}
