/*
 * Holds fixed composable lambdas for the search screen. Two plain texts and a header read their
 * strings from SearchIcons resources. A preview renders SearchStateContent from canned suggestions
 * and results, with a no-op event handler, so nothing it emits is handled.
 */
package components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import search.PlaceSuggestion
import search.SearchIcons
import search.SearchResult
import search.SearchStateContent.State

object SearchComposableSingletons {
    /**
     * Shows the same label resource as labelText, but full width with 12dp of bottom padding and
     * the bodyLarge typography style.
     */
    val labelHeader: @Composable () -> Unit = {
        Text(
            text = stringResource(SearchIcons.label),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            style = MaterialTheme.typography.bodyLarge,
        )
    }

    /**
     * Shows the secondary label resource with the default text style and no modifier.
     */
    val secondaryLabelText: @Composable () -> Unit = {
        Text(text = stringResource(SearchIcons.secondaryLabel))
    }

    /**
     * Unstyled counterpart of labelHeader, showing the same resource without width, padding or
     * typography settings.
     */
    val labelText: @Composable () -> Unit = {
        Text(text = stringResource(SearchIcons.label))
    }

    /**
     * Fixed preview data. Both suggestions share the id "placeId", and both results share the same
     * texts, differing only in id.
     */
    val searchStatePreview: @Composable () -> Unit = {
        val suggestions = listOf(
            PlaceSuggestion(
                "placeId",
                title = "Main text 1",
                subtitle = "Sub text 1",
                true,
            ),
            PlaceSuggestion(
                "placeId",
                title = "Main text 2",
                subtitle = "Sub text 2",
                true,
            ),
        )
        val results = listOf(
            SearchResult(
                "London",
                name = "Main text 2",
                description = "Sub text 2",
            ),
            SearchResult(
                "Paris",
                name = "Main text 2",
                description = "Sub text 2",
            ),
        )
        SearchStateContent(
            state = State(suggestions, results, State.Kind.General, "", null, true),
            onEvent = {},
        )
    }
}
