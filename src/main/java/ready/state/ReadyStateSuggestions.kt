package ready.state

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.search.ui.SearchItem
import search.SearchState

/** The ready state of the search's other version (its previews): the titles of its suggestions. */
@Composable
fun readyStateContent(ready: SearchState.SearchStateContent, searchListener: (SearchItem) -> Unit) {
    Column {
        (ready.currentDestinationSuggestions + ready.routeDestinations + ready.currentRouteSuggestions + ready.currentHomeSuggestions)
            .forEach { Text(it.title) }
    }
}
