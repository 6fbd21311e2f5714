/*
 * Renders the search screen's ready state as one lazy list: an optional header section of toggles,
 * then, for each visible toggle, a captioned group of entries and a trailing expand/collapse row.
 * ReadyStateContent owns four expanded flags and four derived visible lists. It passes them to
 * addReadyStateItems as State objects and getter/setter lambdas, and that function emits the list
 * items. Taps on entries become SearchItem events carrying the entry id and go to onEvent, while
 * expand/collapse taps only flip local state. The visible* helpers cut collapsed groups to their
 * first two entries.
 */
package ready.state

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.search.ui.SearchItem
import composables.list.ListCaption
import design.PaymentMethodIcon
import kotlinx.collections.immutable.toImmutableList
import ride.search.ui.ExpandCollapseTextItem
import ride.search.ui.ListItemWithDivider
import search.SearchIcons
import search.SearchStateContent
import search.SearchStrings

@Composable
fun ReadyStateContent(
    state: SearchStateContent.Content,
    onEvent: (SearchItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each group's flag starts collapsed and is kept by remember, so it survives recomposition but
    // resets when this composable leaves composition.
    var isLastRidesExpanded by remember { mutableStateOf(false) }
    // derivedStateOf reads the flag, so the visible list is recomputed when it flips; for example,
    // 5 rides give 2 entries collapsed and 5 expanded.
    val lastRides =
        remember(state.lastRides) { derivedStateOf { state.visibleLastRides(isLastRidesExpanded) } }
    var isFavoritesExpanded by remember { mutableStateOf(false) }
    // Like the other three sections, this derived state is recreated whenever state.favorites
    // changes, so the visible favorites follow the new list.
    val favoritePlaces =
        remember(state.favorites) { derivedStateOf { state.visibleFavorites(isFavoritesExpanded) } }
    var isFixedStationsExpanded by remember { mutableStateOf(false) }
    val fixedStations =
        remember(state.fixedStations) { derivedStateOf { state.visibleFixedStations(isFixedStationsExpanded) } }
    var isProductPointsOfInterestExpanded by remember { mutableStateOf(false) }
    val productPointsOfInterest =
        remember(state.products) { derivedStateOf { state.visibleProducts(isProductPointsOfInterestExpanded) } }
    // Read here because the LazyListScope block below is not composable and cannot read
    // MaterialTheme.
    val backgroundColor = MaterialTheme.colors.background

    // The remembered lambda stays the same instance while its keys are equal. It captures State
    // objects and flag lambdas rather than their current values, so flag changes reach the items
    // through state reads.
    val block: LazyListScope.() -> Unit = remember(
        state,
        onEvent,
        favoritePlaces
    ) {
        {
            // Delegated vars cannot be passed by reference, so each flag travels as a getter and
            // setter pair that reads or writes the underlying mutable state.
            addReadyStateItems(
                content = state,
                onSearchItemEvent = onEvent,
                lastRides = lastRides,
                favoritePlaces = favoritePlaces,
                fixedStations = fixedStations,
                productPointsOfInterest = productPointsOfInterest,
                isLastRidesExpanded = { isLastRidesExpanded },
                onLastRidesExpandedChanged = { isLastRidesExpanded = it },
                isFavoritesExpanded = { isFavoritesExpanded },
                onFavoritesExpandedChanged = { isFavoritesExpanded = it },
                isFixedStationsExpanded = { isFixedStationsExpanded },
                onFixedStationsExpandedChanged = { isFixedStationsExpanded = it },
                isProductsExpanded = { isProductPointsOfInterestExpanded },
                onProductsExpandedChanged = { isProductPointsOfInterestExpanded = it },
            )
        }
    }
    LazyColumn(
        modifier = modifier.background(backgroundColor),
        content = block,
    )
}

/**
 * Emits items in a fixed order: the optional section header, then, per visible toggle, a caption,
 * its visible entries and one trailing item.
 */
private fun LazyListScope.addReadyStateItems(
    content: SearchStateContent.Content,
    onSearchItemEvent: (SearchItem) -> Unit,
    lastRides: State<List<SearchStateContent.Content.Item>>,
    favoritePlaces: State<List<SearchStateContent.Content.Item>>,
    fixedStations: State<List<SearchStateContent.Content.Item>>,
    productPointsOfInterest: State<List<SearchStateContent.Content.Item>>,
    isLastRidesExpanded: () -> Boolean,
    onLastRidesExpandedChanged: (Boolean) -> Unit,
    isFavoritesExpanded: () -> Boolean,
    onFavoritesExpandedChanged: (Boolean) -> Unit,
    isFixedStationsExpanded: () -> Boolean,
    onFixedStationsExpandedChanged: (Boolean) -> Unit,
    isProductsExpanded: () -> Boolean,
    onProductsExpandedChanged: (Boolean) -> Unit,
) {
    // The section receives every toggle, including those the filter below hides.
    if (content.showSections) {
        item {
            section(
                content.toggles.toImmutableList(),
                content.title,
                content.subtitle,
                onSearchItemEvent,
            )
            // Placed in the same item as the section, so the header and its gap scroll as one list
            // entry.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
    // Groups follow the toggle list's order, and a hidden toggle adds nothing, not even a caption.
    for (toggle in content.toggles.filter(SearchStateContent.Content.Toggle::visible)) {
        // The full list drives the caption count and the expand rule, so both reflect the total
        // rather than the shown count; 5 favorites collapsed show 2 rows under a caption ending in
        // "(5)".
        val items = when (toggle) {
            is SearchStateContent.Content.Toggle.LastRides -> content.lastRides
            is SearchStateContent.Content.Toggle.Favorites -> content.favorites
            is SearchStateContent.Content.Toggle.FixedStations -> content.fixedStations
            is SearchStateContent.Content.Toggle.Products -> content.products
        }
        // Only these derived lists decide which rows are drawn, so collapsing changes the rows
        // without touching the count.
        val visibleItems = when (toggle) {
            is SearchStateContent.Content.Toggle.LastRides -> lastRides.value
            is SearchStateContent.Content.Toggle.Favorites -> favoritePlaces.value
            is SearchStateContent.Content.Toggle.FixedStations -> fixedStations.value
            is SearchStateContent.Content.Toggle.Products -> productPointsOfInterest.value
        }
        // Like the two whens above, this has no else branch, so a new Toggle subtype must be added
        // to each of them.
        val headlineRes = when (toggle) {
            is SearchStateContent.Content.Toggle.LastRides -> SearchStrings.lastRidesTitle
            is SearchStateContent.Content.Toggle.Favorites -> SearchStrings.favoritesTitle
            is SearchStateContent.Content.Toggle.FixedStations -> SearchStrings.fixedStationsTitle
            is SearchStateContent.Content.Toggle.Products -> SearchStrings.productsTitle
        }
        item {
            ReadyStateHeaderItem(headlineRes, items.size)
        }
        // Rows have no key and share one null content type, so row state follows list position,
        // not entry identity.
        items(
            count = visibleItems.size,
            contentType = { null }
        ) { index ->
            when (val item = visibleItems[index]) {
                is SearchStateContent.Content.Item.LastRide -> LastRideItem(item) {
                    // Events carry only the entry id; the receiver must resolve the entry itself.
                    onSearchItemEvent(SearchItem.LastRide(item.id))
                }

                is SearchStateContent.Content.Item.FavoritePlace -> FavoritePlaceItem(
                    item = item,
                    onClick = { onSearchItemEvent(SearchItem.FavoritePlace(item.id)) },
                    onActionClick = { onSearchItemEvent(SearchItem.FavoritePlaceAction(item.id)) },
                )

                is SearchStateContent.Content.Item.FixedStation -> FixedStationItem(item) {
                    onSearchItemEvent(SearchItem.FixedStation(item.id))
                }

                is SearchStateContent.Content.Item.PointOfInterest -> ProductPointOfInterestItem(item) {
                    onSearchItemEvent(SearchItem.PointOfInterest(item.id))
                }
            }
        }
        // This trailing item is emitted for every group; with two or fewer entries it draws
        // nothing.
        item {
            // The expand/collapse toggle is only needed when there are more entries than shown collapsed.
            if (items.size > 2) {
                // Each click negates the flag as read at click time; with 4 rides collapsed, a
                // click sets it true and the derived list grows from 2 to 4.
                when (toggle) {
                    is SearchStateContent.Content.Toggle.LastRides -> ExpandCollapseTextItem(
                        isExpanded = isLastRidesExpanded(),
                        onClick = { onLastRidesExpandedChanged(!isLastRidesExpanded()) },
                    )

                    is SearchStateContent.Content.Toggle.Favorites -> ExpandCollapseTextItem(
                        isExpanded = isFavoritesExpanded(),
                        onClick = { onFavoritesExpandedChanged(!isFavoritesExpanded()) },
                    )

                    is SearchStateContent.Content.Toggle.FixedStations -> ExpandCollapseTextItem(
                        isExpanded = isFixedStationsExpanded(),
                        onClick = { onFixedStationsExpandedChanged(!isFixedStationsExpanded()) },
                    )

                    is SearchStateContent.Content.Toggle.Products -> ExpandCollapseTextItem(
                        isExpanded = isProductsExpanded(),
                        onClick = { onProductsExpandedChanged(!isProductsExpanded()) },
                    )
                }
            }
        }
    }
}

/**
 * Caption for a group, built from the string resource plus an optional count suffix.
 */
@Composable
private fun ReadyStateHeaderItem(
    @StringRes headlineRes: Int,
    size: Int,
) {
    // The count is appended unless the section holds one or two entries.
    ListCaption(
        text = stringResource(headlineRes) +
            when {
                // Sizes 1 and 2 give the bare title, while 0 gives " (0)" and 7 gives " (7)".
                size <= 2 && size != 0 -> ""
                else -> " ($size)"
            }
    )
}

/**
 * A favorite row raises two separate events: tapping the row and tapping the trailing menu button.
 */
@Composable
private fun FavoritePlaceItem(
    item: SearchStateContent.Content.Item.FavoritePlace,
    onClick: () -> Unit,
    onActionClick: () -> Unit,
) {
    // The content slot holds the action button, whose click is separate from the row's clickable
    // modifier.
    ListItemWithDivider(
        title = item.title,
        subtitle = item.subtitle,
        iconData = PaymentMethodIcon.favorite,
        clickableModifier = Modifier.clickable(onClick = onClick),
        content = {
            IconButton(
                onClick = onActionClick,
                content = { icon(CoreIconVariant.MenuMeatball) },
            )
        }
    )
}

/**
 * Fixed station rows differ from the other plain rows only in their icon.
 */
@Composable
private fun FixedStationItem(
    item: SearchStateContent.Content.Item.FixedStation,
    onClick: () -> Unit,
) {
    // The clickable modifier is handed to the list item, which decides where it applies.
    ListItemWithDivider(
        title = item.title,
        subtitle = item.subtitle,
        iconData = SearchIcons.fixedStation,
        clickableModifier = Modifier.clickable(onClick = onClick),
    )
}

/**
 * Last ride rows use the favorite's icon family and have no action button.
 */
@Composable
private fun LastRideItem(
    item: SearchStateContent.Content.Item.LastRide,
    onClick: () -> Unit,
) {
    ListItemWithDivider(
        title = item.title,
        subtitle = item.subtitle,
        iconData = PaymentMethodIcon.lastRide,
        clickableModifier = Modifier.clickable(onClick = onClick),
    )
}

/**
 * Rendered for PointOfInterest entries, which the Products toggle lists.
 */
@Composable
private fun ProductPointOfInterestItem(
    item: SearchStateContent.Content.Item.PointOfInterest,
    onClick: () -> Unit,
) {
    ListItemWithDivider(
        title = item.title,
        subtitle = item.subtitle,
        iconData = SearchIcons.pointOfInterest,
        clickableModifier = Modifier.clickable(onClick = onClick),
    )
}

// Collapsed sections show only their first two entries.
private fun SearchStateContent.Content.visibleLastRides(
    isExpanded: Boolean,
): List<SearchStateContent.Content.Item> = lastRides.take(
    n = if (isExpanded) lastRides.size else 2
)

/**
 * take returns the whole list when it has fewer entries than n, so a collapsed list of 1 stays at
 * 1; expanded, n equals the size and every entry is kept.
 */
private fun SearchStateContent.Content.visibleFavorites(
    isExpanded: Boolean,
): List<SearchStateContent.Content.Item> = favorites.take(
    n = if (isExpanded) favorites.size else 2
)

/**
 * Same rule as the other helpers: first two entries when collapsed, all entries when expanded.
 */
private fun SearchStateContent.Content.visibleFixedStations(
    isExpanded: Boolean,
): List<SearchStateContent.Content.Item> = fixedStations.take(
    n = if (isExpanded) fixedStations.size else 2
)

/**
 * Feeds productPointsOfInterest, whose remember is keyed on products, so a new products list
 * restarts the derivation.
 */
private fun SearchStateContent.Content.visibleProducts(
    isExpanded: Boolean,
): List<SearchStateContent.Content.Item> = products.take(
    n = if (isExpanded) products.size else 2
)
