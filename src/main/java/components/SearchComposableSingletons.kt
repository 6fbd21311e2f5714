package components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import map.bounds.GeoPoint
import location.Location
import search.PlaceSuggestion
import search.SearchIcons
import search.SearchResult
import search.SearchState

/**
 * Held as object fields, each lambda is created once and the same instance is passed on every use.
 */
object SearchComposableSingletons {
    /**
     * Same label as labelText, stretched to full width with 12dp below.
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

    val secondaryLabelText: @Composable () -> Unit = {
        Text(text = stringResource(SearchIcons.secondaryLabel))
    }

    val labelText: @Composable () -> Unit = {
        Text(text = stringResource(SearchIcons.label))
    }

    /**
     * Fixed preview data. Both suggestions share the id "placeId", and both results share one
     * GeoPoint and the same texts, differing only in place name.
     */
    val searchStatePreview: @Composable () -> Unit = {
        val suggestions = listOf(
            PlaceSuggestion(
                "placeId",
                primaryText = "Main text 1",
                secondaryText = "Sub text 1",
                true,
            ),
            PlaceSuggestion(
                "placeId",
                primaryText = "Main text 2",
                secondaryText = "Sub text 2",
                true,
            ),
        )
        val results = listOf(
            SearchResult(
                primaryText = "Main text 2",
                secondaryText = "Sub text 2",
                Location.Place(GeoPoint(100.0, 200.0), "London"),
            ),
            SearchResult(
                primaryText = "Main text 2",
                secondaryText = "Sub text 2",
                Location.Place(GeoPoint(100.0, 200.0), "Paris"),
            ),
        )
        SearchStateContent(
            state = SearchState.State(suggestions, results, SearchState.State.Mode.General, "", null, true),
            onSelect = {},
        )
    }
}
