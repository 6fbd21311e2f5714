/*
 * Renders search results as one scrolling list: place suggestions first, then stations, with each
 * row's taps turned into SearchItem events for the single onEvent callback. Place rows get a
 * favorite toggle only in General searches. Tapping it on a place that is not yet a favorite
 * stores that place in local state, which opens a naming dialog. Confirming sends SaveFavorite
 * with an AddressFavorite built from the typed name and the place's data, and cancelling sends
 * Dismiss. Both buttons, and a dismiss request from outside the dialog, reset that state so the
 * dialog closes.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources2.ResourceIds
import app.search.ui.SearchItem
import ride.search.ui.ListItemWithDivider
import composables.TextButtonInDialog
import com.dormeria.feature.ride.creation.search.repositories.AddressFavorite
import search.PlaceSuggestion
import search.SearchDrawables
import search.SearchResult
import search.SearchStrings
import search.SearchStateContent.State
import search.SearchStateContent.State.Kind
import design.PaymentMethodIcon

@Composable
public fun SearchStateContent(
    state: State,
    onEvent: (SearchItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // Null means no dialog is shown; setting a place opens the dialog below, and every dialog path
    // sets it back to null.
    val openFavoriteDialog = remember { mutableStateOf<PlaceSuggestion?>(null) }
    // Place clicks send state.kind along with the place, and station clicks send it along with the
    // station id, so the handler knows which kind of search the pick belongs to.
    LazyColumn(
        content = {
            items(state.places) { place ->
                SearchPlaceItem(
                    place,
                    state.kind,
                    { openFavoriteDialog.value = place },
                    { onEvent(SearchItem.PlaceClick(place, state.kind)) },
                    { onEvent(SearchItem.PlaceRemove(place.location)) },
                    { onEvent(SearchItem.ClearSearch) },
                )
            }
            items(state.stations) { station ->
                SearchStationItem(station) {
                    // Only the station id is sent, not the whole SearchResult.
                    onEvent(SearchItem.StationClick(station.id, state.kind))
                }
            }
        },
        modifier = modifier.background(MaterialTheme.colors.background)
    )
    // When the dialog is closed by a dismiss request from outside, only the reset lambda runs, so
    // no event reaches onEvent in that case.
    openFavoriteDialog.value?.let { favoritePlace ->
        SaveFavoriteDialog(
            favoritePlace,
            { openFavoriteDialog.value = null },
            { favorite -> onEvent(SearchItem.SaveFavorite(favorite)) },
            { onEvent(SearchItem.Dismiss) },
        )
    }
}

@Composable
private fun SaveFavoriteDialog(
    placeSuggestion: PlaceSuggestion,
    onDismiss: () -> Unit,
    onFavoritePlaceChange: (AddressFavorite) -> Unit,
    onCancel: () -> Unit,
) {
    // The name field starts with the place title, and whatever the user types, including an empty
    // string, is passed on unchanged.
    val favoritePlaceName = remember { mutableStateOf(placeSuggestion.title) }
    return AlertDialog(
        title = {
            Text(text = stringResource(SearchStrings.saveFavoriteTitle))
        },
        text = {
            OutlinedTextField(
                value = favoritePlaceName.value,
                onValueChange = { favoritePlaceName.value = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = MaterialTheme.typography.body1,
                label = { Text(text = stringResource(SearchStrings.favoriteNameLabel)) },
                placeholder = { Text(text = stringResource(SearchStrings.favoriteNamePlaceholder)) },
            )
        },
        modifier = Modifier.shadow(4.dp),
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButtonInDialog(stringResource(ResourceIds.save)) {
                // The typed name comes first, followed by the place's own title and subtitle. For
                // example, renaming a place titled "Main St 5" to "Home" stores both "Home" and
                // "Main St 5".
                val favorite = AddressFavorite(
                    favoritePlaceName.value,
                    placeSuggestion.title,
                    placeSuggestion.subtitle,
                    placeSuggestion.location,
                )
                // The dialog state is cleared before the event is sent. The favorite was already
                // built from the captured values, so it does not depend on the dialog staying
                // open.
                onDismiss()
                onFavoritePlaceChange(favorite)
            }
        },
        dismissButton = {
            TextButtonInDialog(stringResource(ResourceIds.cancel)) {
                // Cancel both closes the dialog and sends Dismiss, unlike onDismissRequest, which
                // only closes the dialog.
                onDismiss()
                onCancel()
            }
        },
    )
}

@Composable
private fun SearchPlaceItem(
    placeSuggestion: PlaceSuggestion,
    searchKind: Kind,
    setFavoritePlace: () -> Unit,
    onPlaceClick: () -> Unit,
    onPlaceRemove: () -> Unit,
    onClearSearch: () -> Unit,
) {
    // Tapping anywhere on the row selects the place. The favorite button is a separate tap target
    // and is only composed when the kind is General.
    return ListItemWithDivider(
        mainText = placeSuggestion.title,
        subText = placeSuggestion.subtitle,
        icon = PaymentMethodIcon.place,
        modifier = Modifier.clickable { onPlaceClick() },
        trailing = {
            if (searchKind == Kind.General) {
                IconButton(
                    onClick = {
                        // Favorites are removed directly; other places open the save dialog
                        if (placeSuggestion.isFavorite) {
                            onPlaceRemove()
                        } else {
                            (onClearSearch())
                            // ClearSearch goes first (the view model keeps the suggestions, which
                            // hold the dialog); the dialog gets this place from the lambda.
                            setFavoritePlace()
                        }
                    },
                ) {
                    // The icon and its accessibility label both follow isFavorite: a filled icon
                    // with a remove label for favorites, and an outline icon with an add label
                    // otherwise.
                    Icon(
                        painter = painterResource(
                            if (placeSuggestion.isFavorite) SearchDrawables.favoriteFilled
                            else SearchDrawables.favoriteOutline
                        ),
                        contentDescription = stringResource(
                            if (placeSuggestion.isFavorite) SearchStrings.removeFavorite
                            else SearchStrings.addFavorite
                        ),
                    )
                }
            }
        },
    )
}

@Composable
private fun SearchStationItem(station: SearchResult, onStationClick: () -> Unit) {
    // Stations use the same row layout as places, with a station icon and no trailing action.
    return ListItemWithDivider(
        mainText = station.name,
        subText = station.description,
        icon = SearchDrawables.station,
        modifier = Modifier.clickable { onStationClick() },
    )
}
