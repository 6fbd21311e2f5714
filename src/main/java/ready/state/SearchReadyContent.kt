package ready.state

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.search.ui.SearchItem
import search.SearchStateContent
import search.SearchStateContent.Content

/** The search before any text is typed: the ready state's sections; only the favorites have entries yet. */
@Composable
fun SearchReadyContent(
    state: SearchStateContent.ReadyState,
    onEvent: (SearchItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    val favorites = state.favorites.map { Content.Item.FavoritePlace(it.location, it.title, it.subtitle) }
    ReadyStateContent(
        state = Content(listOf(Content.Toggle.Favorites(favorites.isNotEmpty())), favorites = favorites),
        onEvent = onEvent,
        modifier = modifier,
    )
}
